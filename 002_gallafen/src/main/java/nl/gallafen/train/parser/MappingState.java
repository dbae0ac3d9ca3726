package nl.gallafen.train.parser;

/**
 * The element being read by MappingHandler; NONE between elements.
 */
enum MappingState {
    NONE,
    DESCRIPTION,
    OUTPUT
}
