package nl.gallafen.train.control4;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryFactory;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.PropertyContainer;

public interface TrackListener extends AccessoryFactory, PropertyContainer {
	/**
	 * Sets the accessory to the state of the given direction.
	 */
	void setState(Accessory accessory, Direction direction);
	void setListener(Accessory accessory, Listener listener);
}
