package nl.gallafen.train.parser;

/**
 * The element being read by StationPermissionsParser; NONE between elements.
 */
enum PermissionState {
    NONE,
    PERMISSION
}
