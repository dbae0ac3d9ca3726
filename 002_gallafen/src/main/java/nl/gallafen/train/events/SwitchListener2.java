package nl.gallafen.train.events;

import nl.gallafen.train.model.RouteController;
import nl.gallafen.train.path.TrackBlock;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.listener2.Listener;

/**
 * Switch callbacks, each receiving the RouteController that raised it.
 */
public interface SwitchListener2 extends Listener {
	void onSwitchChange(RouteController accessory, RouteState track);
	void onSwitchState(RouteController accessory, TrackBlock state);
}
