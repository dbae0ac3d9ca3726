package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.StateData;
import nl.gallafen.train.model.Turnout;

/**
 * Empty defaults for every turnout callback.
 */
public class SwitchAdapter
implements SwitchListener
{
	@Override
	public void onEvent(Turnout t)
	{}
	
	@Override
	public void onRouteSet(Turnout t, Location l)
	{}
	
	@Override
	public void onRouteCleared(Turnout t, Location l)
	{}

	@Override
	public void onMessage(Turnout t, Location l, StateData o, Object c)
	{}

	@Override
	public void onLocked(Turnout t, Location l)
	{}
}
