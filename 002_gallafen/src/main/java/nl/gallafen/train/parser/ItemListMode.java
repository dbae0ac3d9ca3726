package nl.gallafen.train.parser;

/**
 * The element being read by ItemListHandler; NONE between elements.
 */
enum ItemListMode {
    NONE,
    CROSSING,
    RELAY,
    SHIFT_TABLE,
    SIGNAL,
    TRANSFER_TABLE,
    TURNOUT,
    TURNTABLE
}
