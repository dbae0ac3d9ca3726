package nl.gallafen.train.listener2;

import nl.gallafen.train.model.ElementData;
import nl.gallafen.train.model.ModelElement;
import nl.gallafen.train.model.ReportData;
import nl.gallafen.train.model.Route;

/**
 * Forwards generic events to Route overloads, which do nothing by default.
 */
public abstract class ReportAdapter
implements ReportEventListener
{
	public void onEvent(Route r, ReportData e, Object o)
	{}

	public void onEvent(Route r)
	{}

	@Override
	public void onEvent(ModelElement element, ElementData data, Object o)
	{
		// The element must be a Route and the data ReportData, or the cast throws
		// ClassCastException.
		onEvent((Route) element, (ReportData) data, o);
	}

	@Override
	public void onEvent(ModelElement element)
	{
		onEvent((Route) element);
	}
}
