package nl.gallafen.train.parser;

/**
 * The element being read by ClockHandler; NONE between elements.
 */
enum ClockState {
    NONE,
    CONFIGURATION
}
