package nl.gallafen.train.model;

/**
 * One position of a transfer table, by the value the table is set to for it.
 */
public final class TransferTablePosition {

	private final int value;

	public TransferTablePosition(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
