package nl.gallafen.train.parser;

/**
 * The element being read by FeedbackHandler; NONE between elements.
 */
enum FeedbackParseState {
    NONE,
    COMMENT,
    DELAY,
    DESCRIPTION,
    FEEDBACK,
    ID,
    INTERFACE,
    LENGTH,
    OPTIONS
}
