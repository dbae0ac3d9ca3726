package nl.gallafen.train.events;

import nl.gallafen.train.model.RouteController;
import nl.gallafen.train.path.TrackBlock;
import nl.gallafen.train.route.RouteState;

/**
 * Switch callbacks, each receiving the RouteController that raised it.
 */
public interface SwitchListener2 extends ComponentListener {
	void onSwitchChange(RouteController accessory, RouteState track);
	void onSwitchState(RouteController accessory, TrackBlock state);
}
