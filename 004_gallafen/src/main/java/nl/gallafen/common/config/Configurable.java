package nl.gallafen.common.config;

/**
 * Something whose state (sizes, positions, choices) is kept between runs in a configuration node.
 */
public interface Configurable {

    /** Restores the state from the node; missing entries keep their defaults. */
    void loadState(ConfigElement node);

    /** Writes the state into the node. */
    void saveState(ConfigElement node);
}
