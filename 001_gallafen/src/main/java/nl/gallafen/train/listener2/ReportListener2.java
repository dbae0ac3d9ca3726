package nl.gallafen.train.listener2;

import nl.gallafen.train.model.ReportData;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteTable;

/**
 * Route table callbacks.
 */
public abstract interface ReportListener2
extends Listener
{
	void onAttached(RouteTable r, Route s);

	void onDetached(RouteTable r, Route s);

	void onEvent(RouteTable r);

	void onEvent(RouteTable r, Route s, ReportData e, Object o);
}
