package nl.gallafen.train.parser;

/**
 * The element being read by IntersectionParser; NONE between elements.
 */
enum IntersectionState {
    NONE,
    COMMENT,
    DESCRIPTION,
    ID,
    LANES,
    OPTIONS
}
