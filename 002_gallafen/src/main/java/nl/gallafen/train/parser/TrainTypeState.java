package nl.gallafen.train.parser;

/**
 * The element being read by TrainTypeParser, TrainTypesHandler; NONE between elements.
 */
enum TrainTypeState {
    NONE,
    COMMENT,
    DESCRIPTION,
    DIRECTION,
    ID,
    OPTIONS,
    PERMISSIONS,
    RESERVATION,
    SPEED,
    SPEED_LIMIT,
    TRAIN_TYPE,
    WAIT,
    WEIGHT
}
