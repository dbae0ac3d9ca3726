package nl.gallafen.train.parser;

/**
 * The element being read by TrainParser; NONE between elements.
 */
enum TrainState {
    NONE,
    COMMENT,
    COMPOSITION,
    DESCRIPTION,
    FUNCTIONS,
    ID,
    LENGTH,
    OLD_SPEED,
    OPTIONS,
    PERMISSIONS,
    ROUTE,
    ROUTES,
    TYPE
}
