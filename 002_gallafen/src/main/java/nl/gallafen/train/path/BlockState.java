package nl.gallafen.train.path;

/**
 * The options of a path search: which blocks it may enter and how the train may move on the way.
 */
public enum BlockState {

    /** Blocks that are disabled, without feedback or taken by trains may be entered too. */
    OCCUPIED,

    /** The train types allowed on the route limit the blocks that may be entered. */
    TYPES,

    /** The train may change direction on the way. */
    CHANGE_DIR,

    /** The search is for a shunt movement. */
    SHUNT,

    /** The search stops at a depth of 10 blocks. */
    LIMIT_DEPTH
}
