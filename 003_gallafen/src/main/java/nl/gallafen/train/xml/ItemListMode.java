package nl.gallafen.train.xml;

/**
 * The element being read by TrackItemsHandler; NONE between elements.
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
