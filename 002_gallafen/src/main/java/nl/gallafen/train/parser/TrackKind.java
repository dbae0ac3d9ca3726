package nl.gallafen.train.parser;

/**
 * The kind of item being read by TrackLayoutHandler, one per open item element; NONE outside them.
 */
enum TrackKind {
    NONE,
    CROSSING,
    LEAF,
    RELAY,
    SHIFT_TABLE,
    TRANSFER_TABLE,
    TURNOUT,
    TURNTABLE
}
