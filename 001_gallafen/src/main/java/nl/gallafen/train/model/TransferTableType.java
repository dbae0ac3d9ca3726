package nl.gallafen.train.model;

/**
 * The type of a transfer table part; NONE until one is chosen.
 */
public enum TransferTableType {
	NONE
}
