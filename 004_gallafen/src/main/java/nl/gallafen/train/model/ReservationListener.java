package nl.gallafen.train.model;

/**
 * Base class for listeners that decide if an item may enter, with optional
 * callbacks on entering, leaving and releasing
 */
public abstract class ReservationListener {
	/**
	 * Answer if the given item may enter this item right now
	 */
	public abstract boolean canEnter(Item from);

	/**
	 * Called when the item is entering this item
	 */
	public void onEnter(Item from) {
		// empty for sub-classes
	}

	/**
	 * Called when an item is leaving this item
	 */
	public void onLeave(Item from) {
		// empty for sub-classes
	}

	/**
	 * Called when an item is releasing this item
	 */
	public void onRelease(Item from) {
		// empty for sub-classes
	}
}
