/*
 * Forwards both route callbacks to RouteManager.notifyListeners, so the one instance given to each
 * selector reaches every listener registered on that manager.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.SwitchListener;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.RouteInfo;
import nl.gallafen.train.route.RouteState;

class RouteManagerAdapter implements SwitchListener
{
	
	final RouteManager manager;

	RouteManagerAdapter(RouteManager manager)
	{
		this.manager = manager;
	}

	public void onRouteEvent(Locomotive2 loco, RouteState state)
	{
		manager.notifyListeners(loco, state);
	}

	public void onRouteInfo(Locomotive2 loco, RouteInfo info)
	{
		manager.notifyListeners(loco, info);
	}
}
