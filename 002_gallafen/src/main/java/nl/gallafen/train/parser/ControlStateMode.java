package nl.gallafen.train.parser;

/**
 * The element being read by ControlStateParser; NONE between elements.
 */
enum ControlStateMode {
    NONE,
    BLOCKS,
    BLOCK,
    TRAINS,
    TRAIN,
    TRAIN_BLOCKS,
    LANES,
    LANE,
    ZOMBIES,
    ZOMBIE_BLOCKS,
    ZOMBIE_BLOCK,
    LOCS,
    LOC,
    LOC_BLOCKS
}
