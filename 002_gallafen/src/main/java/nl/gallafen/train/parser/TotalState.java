package nl.gallafen.train.parser;

/**
 * The element being read by TotalHandler; NONE between elements.
 */
enum TotalState {
    NONE,
    DISTANCE,
    TIME
}
