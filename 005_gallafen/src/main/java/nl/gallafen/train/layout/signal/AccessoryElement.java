package nl.gallafen.train.layout.signal;

import nl.gallafen.train.model.Accessory;

/**
 * A layout element that shows an accessory.
 */
public interface AccessoryElement extends LayoutElement {

	/**
	 * @return the accessory shown, or null when it shows none
	 */
	Accessory getAccessory();
}
