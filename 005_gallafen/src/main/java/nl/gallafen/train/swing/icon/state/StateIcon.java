package nl.gallafen.train.swing.icon.state;

import javax.swing.Icon;

import nl.gallafen.train.model.AccessoryState;

/**
 * Icon of an accessory that can show the state the accessory is set to.
 */
public interface StateIcon extends Icon {

	/**
	 * Sets the state the icon shows.
	 */
	void setState(AccessoryState state);
}
