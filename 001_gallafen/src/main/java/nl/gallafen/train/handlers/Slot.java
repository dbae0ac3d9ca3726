package nl.gallafen.train.handlers;

/**
 * The place of one vehicle in a consist: its index, counted from the front, and the vehicle
 * standing there. Immutable.
 */
public final class Slot {

	public static Slot of(int index, Object item) {
		return new Slot(index, item);
	}

	private final int index;
	private final Object item;

	private Slot(int index, Object item) {
		this.index = index;
		this.item = item;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * The vehicle in this place, null when the place holds none.
	 */
	public Object getItem() {
		return item;
	}
}
