package nl.gallafen.graphics;

import nl.gallafen.util.HashCodes;

/**
 * Immutable drawing length, such as a line width or a label size, in board units.
 */
public final class Length {
	private final double value;

	private Length(double value) {
		this.value = value;
	}

	public static Length of(double value) {
		return new Length(value);
	}

	public final double getValue() {
		return value;
	}

	@Override
	public final int hashCode() {
		return HashCodes.hashDouble(value);
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		return Double.compare(value, ((Length) o).value) == 0;
	}

	@Override
	public String toString() {
		return Double.toString(value);
	}
}
