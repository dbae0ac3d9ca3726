package nl.gallafen.train.parser;

/**
 * The element being read by LanesParser, LanesParser2; NONE between elements.
 */
enum LanesState {
    NONE,
    COMMENT,
    DESCRIPTION,
    FEEDBACKS,
    ID,
    INTERFACE,
    LANE,
    LENGTH,
    NEXT,
    OPTIONS,
    PREVIOUS,
    SPEED,
    WAIT
}
