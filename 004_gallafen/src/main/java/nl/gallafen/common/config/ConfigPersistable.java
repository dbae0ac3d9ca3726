package nl.gallafen.common.config;

/**
 * Something that restores its settings from, and saves them to, a configuration element of its
 * own. Implementers restore in addTabListener and save in removeTabListener; readConfig and
 * writeConfig, and so loadState and saveState, reach those two.
 */
public interface ConfigPersistable extends Configurable {

    /** Restores the settings from the element; missing entries keep their values. */
    void addTabListener(ConfigElement node);

    /** Writes the settings into the element. */
    void removeTabListener(ConfigElement node);

    @Override
    default void readConfig(ConfigElement node) {
        addTabListener(node);
    }

    @Override
    default void writeConfig(ConfigElement node) {
        removeTabListener(node);
    }
}
