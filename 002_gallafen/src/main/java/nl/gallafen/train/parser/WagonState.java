package nl.gallafen.train.parser;

/**
 * The element being read by WagonHandler; NONE between elements.
 */
enum WagonState {
    NONE,
    ADDRESS,
    COMMENT,
    CONFIGURATION,
    DECODER,
    DESCRIPTION,
    FEEDBACK,
    FUNCTIONS,
    ID,
    IMAGE,
    INTERFACE,
    LENGTH,
    OPTIONS,
    PERMISSIONS,
    SPEED,
    SPEED_LIMIT
}
