package nl.gallafen.train.parser;

/**
 * The element being read by BlockHandler; NONE between elements.
 */
enum BlockParseState {
    NONE,
    BACK_ROUTE_ITEMS,
    FEEDBACK,
    HEAD_ROUTE_ITEMS,
    TRAIN
}
