package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.StateData;
import nl.gallafen.train.model.Accessory;

/**
 * Turnout callbacks for route set, cleared, locked and message.
 */
public abstract interface SwitchListener
extends Listener
{
	void onEvent(Accessory t);

	void onRouteSet(Accessory t, Location l);

	void onRouteCleared(Accessory t, Location s);
	
	void onMessage(Accessory t, Location l, StateData o, Object c);

	void onLocked(Accessory t, Location l);
}
