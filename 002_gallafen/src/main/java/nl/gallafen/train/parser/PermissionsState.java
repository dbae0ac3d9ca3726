package nl.gallafen.train.parser;

/**
 * The element being read by PermissionsHandler; NONE between elements.
 */
enum PermissionsState {
    NONE,
    BLOCK
}
