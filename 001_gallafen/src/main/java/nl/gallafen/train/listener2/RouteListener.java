/*
 * Two route callbacks on a ModeControlled item: one carries StopInfo, the other a RouteState.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.ModeControlled;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.route.StopInfo;

public interface RouteListener extends Listener {

  void onRouteChange(ModeControlled item, StopInfo info);

  void onRouteChangeAlt(ModeControlled item, RouteState event);
}
