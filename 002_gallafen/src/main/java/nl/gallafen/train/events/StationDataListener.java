/*
 * Adds onRouteEnd for a StationData to the ChangeListener2 methods it inherits.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.StationData;

public interface StationDataListener extends ChangeListener2 {
	void onRouteEnd(StationData data);
}
