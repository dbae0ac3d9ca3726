package nl.gallafen.train.parser;

/**
 * The element being read by FeedbacksParser; NONE between elements.
 */
enum FeedbacksState {
    NONE,
    FEEDBACK
}
