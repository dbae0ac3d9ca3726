/*
 * Listener for RouteController changes. One callback carries a RouteState and the other a
 * StatusMessage.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.RouteController;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.listener2.Listener;

public interface RouteControlListener extends Listener {
	void onSwitchChange(RouteController accessory, RouteState track);
	void onSwitchState(RouteController accessory, StatusMessage state);
}
