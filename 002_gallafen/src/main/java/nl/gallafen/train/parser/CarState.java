package nl.gallafen.train.parser;

/**
 * The element being read by CarHandler; NONE between elements.
 */
enum CarState {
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
    ROUTE,
    ROUTES,
    SPEED,
    SPEED_CONTROL,
    SPEED_LIMIT,
    TOTAL
}
