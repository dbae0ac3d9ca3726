package nl.gallafen.train.model.rules;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Label;

/**
 * Rules for placing a train on a block.
 */
public final class PlacementRules {

	private PlacementRules() {
	}

	/**
	 * A train can be placed on a block that can be reserved.
	 */
	public static boolean canPlace(Label train, Block2 block) {
		return train != null && block != null && block.isReservable();
	}
}
