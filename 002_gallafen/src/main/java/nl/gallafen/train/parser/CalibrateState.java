package nl.gallafen.train.parser;

/**
 * The element being read by CalibrateHandler; NONE between elements.
 */
enum CalibrateState {
    NONE,
    CAR,
    CAR_INFO,
    LOC,
    LOC_INFO,
    OLD_INFO
}
