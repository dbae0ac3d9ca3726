package nl.gallafen.train.parser;

/**
 * The element being read by DisplayConfigHandler; NONE between elements.
 */
enum DisplayState {
    NONE,
    CURRENT,
    EXPECTED
}
