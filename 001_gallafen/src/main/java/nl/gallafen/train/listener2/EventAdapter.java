package nl.gallafen.train.listener2;

import nl.gallafen.train.model.ElementData;
import nl.gallafen.train.model.EventData;
import nl.gallafen.train.model.ModelElement;
import nl.gallafen.train.model.StartupEvent;

/**
 * Narrows generic model events to StartupEvent overloads, which do nothing by default.
 */
public class EventAdapter
implements RemovalListener
{
	public void onEvent(StartupEvent e)
	{}

	public void onEvent(StartupEvent e, EventData t, Object o)
	{}

	@Override
	public void onRemoved(StartupEvent r) {}

	@Override
	public void onEvent(ModelElement element, ElementData data, Object o)
	{
		// The cast throws ClassCastException unless the element is a StartupEvent and the data
		// EventData.
		onEvent((StartupEvent) element, (EventData) data, o);
	}

	@Override
	public void onEvent(ModelElement element)
	{
		onEvent((StartupEvent) element);
	}
}
