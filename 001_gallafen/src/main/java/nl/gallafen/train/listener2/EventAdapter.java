/*
 * Turns the generic dispatch calls into StartupEvent-typed onEvent overloads. Those overloads and
 * onRemoved are left empty for subclasses to fill.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.EventData;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.StartupEvent;

public class EventAdapter
implements RemovalListener
{
	public void onEvent(StartupEvent e)
	{}

	public void onEvent(StartupEvent e, EventData t, Object o)
	{}

	@Override
	public void onRemoved(StartupEvent event) {}

	@Override
	public void dispatch(Item2 element, PropertyKind data, Object o)
	{
		// The element must be a StartupEvent and the data EventData, or a ClassCastException is
		// thrown.
		onEvent((StartupEvent) element, (EventData) data, o);
	}

	@Override
	public void dispatch(Item2 element)
	{
		onEvent((StartupEvent) element);
	}
}
