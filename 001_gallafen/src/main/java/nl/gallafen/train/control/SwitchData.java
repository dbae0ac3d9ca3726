/*
 * Immutable value object wrapping one int, created through of; equality and hash depend only on
 * that int, so two instances with the same value act as one key in hashed collections.
 */
package nl.gallafen.train.control;

public final class SwitchData implements Marker {

	private final int value;

	public static SwitchData of(int value) {
		return new SwitchData(value);
	}

	private SwitchData(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		// The value itself serves as hash, consistent with equals.
		return value;
	}

	@Override
	public boolean equals(Object o) {
		boolean result;
		if (this == o) {
			result = true;
		} else if (o == null || getClass() != o.getClass()) {
			result = false;
		} else {
			SwitchData other = (SwitchData) o;
			result = value == other.value;
		}
		return result;
	}

	@Override
	public String toString() {
		return "Switch data=" + value;
	}
}
