package nl.gallafen.train.parser;

/**
 * The element being read by SideHandler, SideParser; NONE between elements.
 */
enum SideState {
    NONE,
    FEEDBACK,
    GROUP_NODE,
    PLATFORM,
    POSITIONS,
    SIGNAL,
    SPEED,
    SPEEDS,
    TRAFFIC_LIGHT
}
