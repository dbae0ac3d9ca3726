package nl.gallafen.common.config;

/**
 * Something whose state (sizes, positions, choices) is kept between runs in a configuration node.
 * Implementers restore their state in either loadState or restoreState.
 */
public interface Configurable {

    /** Restores the state from the node; missing entries keep their defaults. */
    default void loadState(ConfigElement node) {
        restoreState(node);
    }

    /** The same as loadState, for implementers that restore their state under this name. */
    default void restoreState(ConfigElement node) {
    }

    /** Writes the state into the node. */
    void saveState(ConfigElement node);
}
