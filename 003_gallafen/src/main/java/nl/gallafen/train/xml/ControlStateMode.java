/*
 * Nesting levels that ControlStateHandler moves between while parsing control state.
 */
package nl.gallafen.train.xml;

enum ControlStateMode {
	NONE, BLOCKS, BLOCK, TRAINS, TRAIN, TRAIN_BLOCKS, ZOMBIES, ZOMBIE_BLOCKS, ZOMBIE_BLOCK, LANES, LANE, LOCS, LOC, LOC_BLOCKS
}
