package nl.gallafen.train.parser;

/**
 * The element being read by BlockParser2, BlocksParser; NONE between elements.
 */
enum BlockState {
    NONE,
    BLOCK,
    DEPART,
    ENTER,
    OPTIONS,
    WAIT
}
