/*
 * Callbacks for a Location: feedback and status with an Attribute, a reset, a signal carrying an
 * ItemList, and a state change with an Orientation.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.ItemList;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Orientation;

public abstract interface LocomotiveListener
extends BaseListener
{
	void onFeedback(Location location, Attribute attribute);

	void onStatus(Location location, Attribute attribute);

	void onReset(Location location);
	
	void onSignal(Location location, ItemList items);

	void onState(Location location, Orientation orientation);
}
