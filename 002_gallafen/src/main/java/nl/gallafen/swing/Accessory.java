package nl.gallafen.swing;

/**
 * Base of a part of a form that reacts to the edits of its inputs: it does so only while it is
 * listening, which it is not while it rebuilds its inputs.
 */
public abstract class Accessory {

	/**
	 * Number of open rebuilds; the part is not listening while it is above zero.
	 */
	private int rebuilds;

	/**
	 * Whether a change of an input now comes from the user and not from a rebuild.
	 */
	public boolean isListening() {
		return rebuilds == 0;
	}

	/**
	 * A rebuild of the inputs starts: the part stops listening until it ends.
	 */
	protected void onTabsRebuilt() {
		rebuilds++;
	}

	/**
	 * The rebuild of the inputs ended: the part listens again.
	 */
	protected void onTabsRebuilt2() {
		if (rebuilds > 0) {
			rebuilds--;
		}
	}
}
