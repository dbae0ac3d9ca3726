package nl.gallafen.train.model;

/**
 * The count of an accessory cell that counts its switchings: whether it counts at all and how far
 * it has counted.
 */
public final class CounterState {

	/** A cell that does not count. */
	public static final CounterState NONE = new CounterState(false, 0);

	/** A counting cell set back to zero. */
	public static final CounterState RESET = new CounterState(true, 0);

	private final boolean counted;
	private final int value;

	private CounterState(boolean counted, int value) {
		this.counted = counted;
		this.value = value;
	}

	public boolean isCounted() {
		return counted;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return the count moved on by the given steps; a cell that does not count stays as it is
	 */
	public CounterState step(int steps) {
		return counted ? new CounterState(true, value + steps) : this;
	}
}
