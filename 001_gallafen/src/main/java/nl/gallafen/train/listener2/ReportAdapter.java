/*
 * Casts dispatch arguments to Route and ReportData and forwards them to the empty onEvent
 * overloads; a wrong type raises ClassCastException before those run.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ReportData;
import nl.gallafen.train.model.Route;

public abstract class ReportAdapter
implements ReportEventListener
{
	public void onEvent(Route r, ReportData e, Object o)
	{}

	public void onEvent(Route r)
	{}

	@Override
	public void dispatch(Item2 element, PropertyKind data, Object o)
	{
		onEvent((Route) element, (ReportData) data, o);
	}

	@Override
	public void dispatch(Item2 element)
	{
		onEvent((Route) element);
	}
}
