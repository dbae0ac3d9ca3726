package nl.gallafen.train.parser;

/**
 * The element being read by LimitsHandler; NONE between elements.
 */
enum LimitState {
    NONE,
    CHANNEL,
    LIMIT
}
