package nl.gallafen.train.model;

/**
 * The kind of a block: a plain block, or the block on a turntable or a transfer table.
 */
public enum TurnoutKind {

	/** A plain block. */
	NONE,

	/** The block on the bridge of a turntable. */
	TURNTABLE,

	/** The block on the platform of a transfer table. */
	TRANSFER_TABLE
}
