package nl.gallafen.train.xml;

/**
 * The element being read by AdjacentBlocksHandler; NONE between elements.
 */
enum AdjacentBlocksState {
    NONE,
    FEEDBACK,
    GROUP_NODE,
    PLATFORM,
    POSITIONS,
    SIGNAL,
    SPEEDS
}
