package nl.gallafen.train.xml;

/**
 * Which child of a lane element is currently open.
 */
enum LaneState
{
    NONE,
    LANE,
    WAIT,
    OPTIONS
}
