package nl.gallafen.train.model;

/**
 * Whether a train runs as a train or shunts; a shunting train reserves its way as a shunting move.
 */
public enum TrainMode {
	TRAIN,
	SHUNTING;

	public boolean isShunting() {
		return this == SHUNTING;
	}
}
