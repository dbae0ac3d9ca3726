package nl.gallafen.train.xml;

/**
 * The state the handler of blocks {@link BlockHandler} is in.Each value represents the child element last started and
 * which has not ended yet.
 */
enum BlockState {
    /**
     * No child block started.
     */
    NONE,
    /**
     * Block has started.
     */
    BLOCK,
    /**
     * Wait action has started.
     */
    WAIT,
    /**
     * Enter action has started.
     */
    ENTER,
    /**
     * Depart action has started.
     */
    DEPART,
    /**
     * Options has started.
     */
    OPTIONS
}
