package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.StateData;
import nl.gallafen.train.model.Accessory;

/**
 * Empty defaults for every turnout callback.
 */
public class SwitchAdapter
implements SwitchListener
{
	@Override
	public void onEvent(Accessory t)
	{}
	
	@Override
	public void onRouteSet(Accessory t, Location l)
	{}
	
	@Override
	public void onRouteCleared(Accessory t, Location l)
	{}

	@Override
	public void onMessage(Accessory t, Location l, StateData o, Object c)
	{}

	@Override
	public void onLocked(Accessory t, Location l)
	{}
}
