package nl.gallafen.train.parser;

/**
 * The element being read by LanePermissionsParser; NONE between elements.
 */
enum LanePermissionState {
    NONE,
    LANE
}
