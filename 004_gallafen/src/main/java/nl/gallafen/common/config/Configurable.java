package nl.gallafen.common.config;

/**
 * Something whose state (sizes, positions, choices) is kept between runs in a configuration node.
 * Implementers restore and write their state under one of the names below; each name that is not
 * overridden hands the node on to the next, so the name an implementer chose is the one that runs.
 */
public interface Configurable {

    /** Restores the state from the node; missing entries keep their defaults. */
    default void loadState(ConfigElement node) {
        restoreState(node);
    }

    /** The same as loadState, for implementers that restore their state under this name. */
    default void restoreState(ConfigElement node) {
        readState(node);
    }

    /** The same as loadState, for implementers that restore their state under this name. */
    default void readState(ConfigElement node) {
        loadConfig(node);
    }

    /** The same as loadState, for implementers that restore their state under this name. */
    default void loadConfig(ConfigElement node) {
        readConfig(node);
    }

    /** The same as loadState, for implementers that restore their state under this name. */
    default void readConfig(ConfigElement node) {
        load(node);
    }

    /** The same as loadState, for implementers that restore their state under this name. */
    default void load(ConfigElement node) {
        loadFilterState(node);
    }

    /** The same as loadState, for implementers that restore their state under this name. */
    default void loadFilterState(ConfigElement node) {
        readPermissions(node);
    }

    /** The same as loadState, for implementers that restore their state under this name. */
    default void readPermissions(ConfigElement node) {
        restore(node);
    }

    /** The same as loadState, for implementers that restore their state under this name. */
    default void restore(ConfigElement node) {
    }

    /** Writes the state into the node. */
    default void saveState(ConfigElement node) {
        storeState(node);
    }

    /** The same as saveState, for implementers that write their state under this name. */
    default void storeState(ConfigElement node) {
        writeState(node);
    }

    /** The same as saveState, for implementers that write their state under this name. */
    default void writeState(ConfigElement node) {
        saveConfig(node);
    }

    /** The same as saveState, for implementers that write their state under this name. */
    default void saveConfig(ConfigElement node) {
        writeConfig(node);
    }

    /** The same as saveState, for implementers that write their state under this name. */
    default void writeConfig(ConfigElement node) {
        save(node);
    }

    /** The same as saveState, for implementers that write their state under this name. */
    default void save(ConfigElement node) {
        saveFilterState(node);
    }

    /** The same as saveState, for implementers that write their state under this name. */
    default void saveFilterState(ConfigElement node) {
        writePermissions(node);
    }

    /** The same as saveState, for implementers that write their state under this name. */
    default void writePermissions(ConfigElement node) {
        store(node);
    }

    /** The same as saveState, for implementers that write their state under this name. */
    default void store(ConfigElement node) {
    }
}
