package nl.gallafen.train.parser;

/**
 * The element being read by SpeedControlHandler; NONE between elements.
 */
enum SpeedState {
    NONE,
    STEP
}
