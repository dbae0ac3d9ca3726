package nl.gallafen.train.parser;

/**
 * The element being read by LocomotiveParser; NONE between elements.
 */
enum LocomotiveState {
    NONE,
    ACCELERATION,
    ADDRESS,
    COMMENT,
    CONFIGURATION,
    DECELERATION,
    DECODER,
    DELAY,
    DESCRIPTION,
    FEEDBACK,
    FUEL,
    FUNCTIONS,
    ID,
    IMAGE,
    INTERFACE,
    LENGTH,
    MAINTENANCE,
    OPTIONS,
    PERMISSIONS,
    SPEED,
    SPEED_CONTROL,
    SPEED_LIMIT,
    TOTAL
}
