package nl.gallafen.train.parser;

/**
 * The element being read by StationsHandler; NONE between elements.
 */
enum StationsState {
    NONE,
    BLOCKS,
    COMMENT,
    DESCRIPTION,
    ID,
    OPTIONS,
    PERMISSIONS,
    STATION,
    TRAIN_TYPES
}
