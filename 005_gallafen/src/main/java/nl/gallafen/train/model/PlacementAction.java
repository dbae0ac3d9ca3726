package nl.gallafen.train.model;

/**
 * How a train is placed on a block.
 */
public enum PlacementAction {
	/** The block is set to the train, in place of where it was. */
	SET_TO
}
