package nl.gallafen.train.events;

import nl.gallafen.train.model.SwitchingRoute;

/**
 * Adds a route-open callback on top of the generic change callbacks.
 */
public interface ModelListener extends ChangeListener2 {
	void onModelOpen(SwitchingRoute route);
}
