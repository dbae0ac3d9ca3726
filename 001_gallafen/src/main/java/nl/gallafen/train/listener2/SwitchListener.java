package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.StateData;
import nl.gallafen.train.model.Turnout;

/**
 * Turnout callbacks for route set, cleared, locked and message.
 */
public abstract interface SwitchListener
extends Listener
{
	void onEvent(Turnout t);

	void onRouteSet(Turnout t, Location l);

	void onRouteCleared(Turnout t, Location s);
	
	void onMessage(Turnout t, Location l, StateData o, Object c);

	void onLocked(Turnout t, Location l);
}
