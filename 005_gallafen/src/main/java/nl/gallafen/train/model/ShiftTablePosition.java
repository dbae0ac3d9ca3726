package nl.gallafen.train.model;

public final class ShiftTablePosition {

	private final int value;

	public ShiftTablePosition(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
