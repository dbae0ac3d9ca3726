/*
 * Declares how an accessory is set to a booster state and how a listener is attached to it, in
 * addition to creating accessories and holding properties.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryFactory;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.PropertyContainer;

public interface TrackListener extends AccessoryFactory, PropertyContainer {
	/**
	 * Sets the accessory to the given booster state.
	 */
	void setState(Accessory accessory, ControlAction direction);
	void setListener(Accessory accessory, Listener listener);
}
