package nl.gallafen.train.model;

/**
 * The stages a train goes through in a block, from reserving it to releasing it. OTHER stands for
 * no particular stage.
 */
public enum GroupState implements Marker {
	OTHER,
	RESERVE,
	ENTER,
	WAIT,
	READY,
	LEAVE,
	RELEASE
}
