package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * Represents an output value of a peripheral.
 */
public final class OutputValue {

	/**
	 * The first 32 low-level values are pooled, so of() returns the same instance for them; values
	 * of 32 and above get a fresh instance each call and must be compared with equals.
	 */
	private static final ImmutableList<OutputValue> VALUES_POOL = ImmutableList.generate(32, OutputValue::new);

	/**
	 * Instance that represents the absence of output value.
	 */
	public static final OutputValue UNSET = new OutputValue(-1);

	/**
	 * For convenience, the first 4 values of the pool. 
	 */
	public static final OutputValue VALUE_0 = VALUES_POOL.get(0);
	public static final OutputValue VALUE_1 = VALUES_POOL.get(1);
	public static final OutputValue VALUE_2 = VALUES_POOL.get(2);
	public static final OutputValue VALUE_3 = VALUES_POOL.get(3);

	/**
	 * Creates a new OutputValue value.
	 * 
	 * @param index Output index.
	 * @param status Output state (green/red).
	 */
	public static OutputValue of(int index, final AccessoryColor status) {
		if (index < 0) {
			throw new IllegalArgumentException("index value must be positive");
		}
		// Index and status are packed into one int: index times two, plus one for red. For example
		// index 5 red gives 11 and index 5 green gives 10.
		index = index << 1;
		if (status.isRed()) {
			index++;
		}
		// An index above half the int range overflows the shift and wraps negative, which is a
		// low-level value of() rejects.
		return index < VALUES_POOL.size()? VALUES_POOL.get(index) : new OutputValue(index);
	}

	/**
	 * Reconstructs a OutputValue value.
	 * 
	 * @param value Output value previously converted by {@link #getValue()}.
	 */
	public static OutputValue of(final int value) {
		if (value < 0) { // this also covers UNSET
			throw new IllegalArgumentException("output value must be positive");
		}
		return value < VALUES_POOL.size()? VALUES_POOL.get(value) : new OutputValue(value); // Instances below the pool size are canonical.
	}

	/**
	 * Low-level value, combines output index and status. This value can be used
	 * to set/get the status.
	 */
	private final int value;

	/**
	 * Creates a new state.
	 * 
	 * @param value
	 *            Low-level value.
	 */
	private OutputValue(final int value) {
		this.value = value;
	}

	/**
	 * Returns the low-level integer value, combines output index and status.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Returns the output index, i.e. the low-level value divided by two.
	 */
	public int getHalfIndex() {
		// For value 11 this gives 5, the index that was packed by of(int, AccessoryColor).
		return divide(2);
	}


	/**
	 * Returns the low-level value divided by the given divisor.
	 */
	public int divide(final int divisor) {
		return value / divisor;
	}	

	/**
	 * Returns the remainder of the low-level value divided by the given divisor.
	 */
	public int remainder(final int divisor) {
		return value % divisor;
	}

	/**
	 * Returns the output status: red if the low-level value is an odd number,
	 * green if the low-level value is an even number.
	 */
	public AccessoryColor getColor() {
		return AccessoryColor.ofRedFlag(value % 2 != 0);
	}


	/**
	 * Formats this state including both a number and the status. The number is
	 * taken from the list provided at the output index of this value and the
	 * status is decided depending on the value being even or odd. Returns
	 * "???" if the list has no entry at the output index.
	 * 
	 * @param ranges
	 *            The numbers to pick from by output index.
	 */
	public String formatByIndex(final int... ranges) {
		final var rangeIndex = getHalfIndex();
		return rangeIndex < ranges.length? formatWithColor(ranges[rangeIndex]) : "???";
	}

	/**
	 * Formats the specified number followed by 'r' if the value of this state
	 * is odd and 'g' if it is even.
	 * 
	 * @param index
	 *            The number to format.
	 */
	public String formatWithColor(final int index) {
		// The parity of this value decides the letter, not the parity of the number passed in.
		return index + ((value % 2) != 0 ? "r" : "g");
	}


	/**
	 * Returns the same index but opposite green/red state.
	 */
	public OutputValue getOpposite() {
		// Flips only the lowest bit, so the index stays the same: 10 becomes 11 and 11 becomes 10.
		return of(value % 2 == 0 ? value + 1 : value - 1);
	}

	/**
	 * Combines another output state with the current state. The result is the
	 * output value of the sum of both low-level values modulo two.
	 * 
	 * @param other Other state to combine with. 
	 * @return The new combined state value.
	 */
	public OutputValue combineWith(final OutputValue other) {
		// The result always has index zero, so it is VALUE_0 or VALUE_1; only the red/green parity
		// of both values survives.
		return of((value + other.value) % 2);
	}


	/**
	 * Returns a hash code of the underlying value.
	 */
	@Override
	public int hashCode() {
		// Equal values give equal hashes, which keeps pooled and freshly built instances
		// interchangeable as map keys.
		return value;
	}

	/**
	 * Compares this state value with another state value.
	 */
	@Override
	public boolean equals(final Object obj) {
		final boolean result;
		if (this == obj) {
			result = true;
		} else if ((obj == null) || (getClass() != obj.getClass())) {
			result = false;
		} else {
			final OutputValue other = (OutputValue) obj;
			result = value == other.value;
		}
		return result;
	}

	/**
	 * Returns a textual representation of this state value, useful for debugging
	 * purposes. This is not required to contain all information.
	 */
	@Override
	public String toString() {
		return "Output value=" + value;
	}
}
