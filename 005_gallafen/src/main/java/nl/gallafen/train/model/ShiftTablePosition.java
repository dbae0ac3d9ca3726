package nl.gallafen.train.model;

/**
 * One position of a shift table, by the value the table is set to for it.
 */
public final class ShiftTablePosition {

	private final int value;

	public ShiftTablePosition(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
