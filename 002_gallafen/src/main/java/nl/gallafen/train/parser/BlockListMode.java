package nl.gallafen.train.parser;

/**
 * The element being read by BlockListHandler; NONE between elements.
 */
enum BlockListMode {
    NONE,
    BLOCK,
    TRACK_ROUTE_ITEMS
}
