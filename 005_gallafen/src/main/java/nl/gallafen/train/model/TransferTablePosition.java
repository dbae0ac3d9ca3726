package nl.gallafen.train.model;

public final class TransferTablePosition {

	private final int value;

	public TransferTablePosition(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
