package nl.gallafen.train.parser;

/**
 * The child element being read by CompositionHandler; NONE between elements.
 */
enum CompositionMode {
    NONE,
    LOC,
    WAGON,
    ITEM
}
