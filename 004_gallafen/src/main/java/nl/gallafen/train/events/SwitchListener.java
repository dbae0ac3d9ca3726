/*
 * Route events for a locomotive, given either as a RouteState or as a RouteInfo.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.RouteInfo;
import nl.gallafen.train.route.RouteState;

public interface SwitchListener extends Listener {

    void onRouteEvent(Locomotive2 loc, RouteState state);

    void onRouteInfo(Locomotive2 loc, RouteInfo info);

}
