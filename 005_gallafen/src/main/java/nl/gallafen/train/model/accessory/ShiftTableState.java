package nl.gallafen.train.model.accessory;

/**
 * The position a shift table stands at, by its index; {@link #NONE} when it stands at none.
 */
public final class ShiftTableState {

	public static final ShiftTableState NONE = new ShiftTableState(-1);

	private final int index;

	private ShiftTableState(int index) {
		this.index = index;
	}

	public static ShiftTableState of(int index) {
		return index < 0 ? NONE : new ShiftTableState(index);
	}

	public int getIndex() {
		return index;
	}

	@Override
	public int hashCode() {
		return index;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ShiftTableState && ((ShiftTableState) other).index == index;
	}
}
