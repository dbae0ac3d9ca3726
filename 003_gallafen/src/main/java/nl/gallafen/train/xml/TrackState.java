package nl.gallafen.train.xml;

/**
 * The element being read by MemoryParser; NONE between elements.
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
