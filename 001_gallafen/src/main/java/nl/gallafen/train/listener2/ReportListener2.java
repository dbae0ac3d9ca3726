/*
 * Callbacks for a RouteTable: a Route attached or detached, a bare event, and an event with a
 * Route, ReportData and a value.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.ReportData;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteTable;

public abstract interface ReportListener2
extends Listener
{
	void onAttached(RouteTable table, Route route);

	void onDetached(RouteTable table, Route route);

	void onEvent(RouteTable table);

	void onEvent(RouteTable table, Route route, ReportData e, Object o);
}
