package nl.gallafen.train.xml;

/**
 * Which child of a lane element is currently open.
 */
enum LaneState
{
    /** Parser for the feedback has ended, waiting for next feedback or end of lanes. */
    NONE,
    LANE,
    WAIT,
    OPTIONS,
    /** Start has been read, waiting for car data. */
    CAR,
    /** Start of a Feedback has been read, waiting for Car data. */
    FEEDBACK,
    /** Start of Car data has been read, waiting for the end. */
    FEEDBACK_CAR
}
