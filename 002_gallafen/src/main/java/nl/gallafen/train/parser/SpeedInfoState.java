package nl.gallafen.train.parser;

/**
 * The element being read by SpeedInfoParser; NONE between elements.
 */
enum SpeedInfoState {
    NONE,
    FEEDBACK,
    INTERFACE
}
