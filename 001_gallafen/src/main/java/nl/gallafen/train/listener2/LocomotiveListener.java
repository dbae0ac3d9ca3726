package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.ItemList;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Orientation;

/**
 * Location callbacks for feedback, status, reset, signal and state.
 */
public abstract interface LocomotiveListener
extends BaseListener
{
	void onFeedback(Location l, Attribute a);

	void onStatus(Location l, Attribute a);

	void onReset(Location l);
	
	void onSignal(Location l, ItemList a);

	void onState(Location l, Orientation r);
}
