/*
 * Empty implementation of every SwitchListener callback for an Accessory: the generic event, route
 * set or cleared, a message with StateData and a value, and locking. A subclass overrides only the
 * events it handles.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.StateData;
import nl.gallafen.train.model.Accessory;

public class SwitchAdapter
implements SwitchListener
{
	@Override
	public void onEvent(Accessory accessory)
	{}
	
	@Override
	public void onRouteSet(Accessory accessory, Location location)
	{}
	
	@Override
	public void onRouteCleared(Accessory accessory, Location location)
	{}

	@Override
	public void onMessage(Accessory accessory, Location location, StateData o, Object c)
	{}

	@Override
	public void onLocked(Accessory accessory, Location location)
	{}
}
