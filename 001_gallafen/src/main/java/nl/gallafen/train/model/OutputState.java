package nl.gallafen.train.model;

/**
 * One command of an accessory option: the output, by its index among the outputs of the
 * accessory, and the color to switch it to.
 */
public final class OutputState {

	/**
	 * The command that switches the output at the given index to the given color.
	 */
	public static OutputState of(int index, AccessoryColor color) {
		return new OutputState(index, color);
	}

	/**
	 * The command that selects the output at the given index, with no color.
	 */
	public static OutputState of(int index) {
		return new OutputState(index, AccessoryColor.NONE);
	}

	private final int index;
	private final AccessoryColor color;

	private OutputState(int index, AccessoryColor color) {
		this.index = index;
		this.color = color;
	}

	/**
	 * The index of the output among the outputs of the accessory.
	 */
	public int getValue() {
		return index;
	}

	public AccessoryColor getColor() {
		return color;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof OutputState)) {
			return false;
		}
		OutputState other = (OutputState) o;
		return index == other.index && color == other.color;
	}

	@Override
	public int hashCode() {
		return 31 * index + (color == null ? 0 : color.hashCode());
	}

	@Override
	public String toString() {
		return index + ":" + color;
	}
}
