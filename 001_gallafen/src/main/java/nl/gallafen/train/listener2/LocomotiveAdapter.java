/*
 * Casts generic dispatch calls to Location and StateData and forwards them to the two onEvent
 * overloads. Those overloads and every LocomotiveListener callback (feedback, status, reset,
 * signal and state) are empty, so a subclass overrides only what it handles.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.ItemList;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Orientation;
import nl.gallafen.train.model.StateData;

public class LocomotiveAdapter
implements LocomotiveListener
{
	public void onEvent(Location location, StateData e, Object o)
	{}
	
	public void onEvent(Location location)
	{}
	
	@Override
	public void onFeedback(Location location, Attribute attribute)
	{}
	
	@Override
	public void onStatus(Location location, Attribute attribute)
	{}
	
	@Override
	public void onReset(Location location)
	{}
	
	@Override
	public void onSignal(Location location, ItemList items)
	{}

	@Override
	public void onState(Location location, Orientation orientation)
	{}

	@Override
	public void dispatch(Item2 element, PropertyKind data, Object o)
	{
		// A wrong element or data type raises ClassCastException here, before any subclass code
		// sees the event.
		onEvent((Location) element, (StateData) data, o);
	}

	@Override
	public void dispatch(Item2 element)
	{
		onEvent((Location) element);
	}
}
