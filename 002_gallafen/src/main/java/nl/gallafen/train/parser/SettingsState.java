package nl.gallafen.train.parser;

/**
 * The element being read by SettingsHandler; NONE between elements.
 */
enum SettingsState {
    NONE,
    CAR,
    CAR_OPTIONS,
    COMMENT,
    OPTIONS,
    SCALE,
    TRAIN,
    TRAIN_GAUGE,
    TRAIN_OPTIONS,
    TRAIN_SPEEDS
}
