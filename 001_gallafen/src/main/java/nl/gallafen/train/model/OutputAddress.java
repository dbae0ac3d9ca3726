package nl.gallafen.train.model;

/**
 * The number of one output of an accessory, counted from 0. Immutable.
 */
public final class OutputAddress {

	public static OutputAddress of(int index) {
		return new OutputAddress(index);
	}

	private final int index;

	private OutputAddress(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public int hashCode() {
		return index;
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj || (obj instanceof OutputAddress && ((OutputAddress) obj).index == index);
	}

	/**
	 * Outputs are shown counted from 1: index 0 shows as "1".
	 */
	@Override
	public String toString() {
		return Integer.toString(index + 1);
	}
}
