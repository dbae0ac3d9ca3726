package nl.gallafen.train.core;

import nl.gallafen.train.model.Item2;

/**
 * The accessories of a layout that the user switches from a switchboard.
 */
public interface Accessories {

	/**
	 * Switches the accessory to its next state; an item that is no accessory is left as it is.
	 */
	void operate(Item2 item);
}
