package nl.gallafen.train.model;

/**
 * Base class for listeners that decide if an item may enter, with optional
 * callbacks on entering, leaving and releasing
 */
public abstract class ReservationListener {
	/**
	 * Answer if the given item may enter this item right now
	 */
	public abstract boolean canEnter(LayoutBlock from);

	/**
	 * Called when the item is entering this item
	 */
	public void onEnter(LayoutBlock from) {
		// empty for sub-classes
	}

	/**
	 * Called when an item is leaving this item
	 */
	public void onLeave(LayoutBlock from) {
		// empty for sub-classes
	}

	/**
	 * Called when an item is releasing this item
	 */
	public void onRelease(LayoutBlock from) {
		// empty for sub-classes
	}
}
