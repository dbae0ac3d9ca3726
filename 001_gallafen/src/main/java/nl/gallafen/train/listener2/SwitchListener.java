/*
 * Callbacks for an Accessory: a bare event, a Location route set or cleared, a message with
 * StateData and an untyped value, and the Accessory locked at a Location.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.StateData;
import nl.gallafen.train.model.Accessory;

public abstract interface SwitchListener
extends Listener
{
	void onEvent(Accessory accessory);

	void onRouteSet(Accessory accessory, Location location);

	void onRouteCleared(Accessory accessory, Location location);
	
	void onMessage(Accessory accessory, Location location, StateData o, Object c);

	void onLocked(Accessory accessory, Location location);
}
