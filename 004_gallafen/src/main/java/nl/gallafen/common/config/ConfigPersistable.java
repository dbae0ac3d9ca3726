package nl.gallafen.common.config;

/**
 * Something that restores its settings from, and saves them to, a configuration element of its
 * own. Implementers restore in restoreViewState and save in saveViewState; readConfig and
 * writeConfig, and so loadState and saveState, reach those two.
 */
public interface ConfigPersistable extends Configurable {

    /** Restores the settings from the element; missing entries keep their values. */
    void restoreViewState(ConfigElement node);

    /** Writes the settings into the element. */
    void saveViewState(ConfigElement node);

    @Override
    default void readConfig(ConfigElement node) {
        restoreViewState(node);
    }

    @Override
    default void writeConfig(ConfigElement node) {
        saveViewState(node);
    }
}
