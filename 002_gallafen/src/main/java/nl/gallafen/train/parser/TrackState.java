package nl.gallafen.train.parser;

/**
 * The element being read by TrackHandler; NONE between elements.
 */
enum TrackState {
    NONE,
    COMMENT,
    DESCRIPTION,
    FEEDBACK,
    ID,
    ITEMS,
    OPTIONS
}
