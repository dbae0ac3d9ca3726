package nl.gallafen.train.parser;

/**
 * The element being read by LaneHandler, LaneParser; NONE between elements.
 */
enum LaneState {
    NONE,
    CAR,
    FEEDBACK,
    FEEDBACK_CAR,
    LANE,
    OPTIONS,
    WAIT
}
