package nl.gallafen.train.model.rules;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Train;

/**
 * Rules for matching a train with a block.
 */
public final class BlockMatcher {

	private BlockMatcher() {
	}

	/**
	 * A train matches a block when its route passes through the block.
	 */
	public static boolean matchesBlock(Train train, Block2 block) {
		return train != null && block != null && train.getItems().passesThrough(block);
	}
}
