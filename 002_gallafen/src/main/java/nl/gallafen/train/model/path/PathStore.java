package nl.gallafen.train.model.path;

import java.util.Set;

import nl.gallafen.train.model.AccessoryStep;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.util.Sets;

/**
 * The shared store of free accessories that routes take their accessories from and return them
 * to. A route takes all of its accessories at once or none of them.
 */
public final class PathStore {

	/** Free accessories; guarded by this object's monitor. */
	private final Set free = Sets.newHashSet();

	/**
	 * @return whether the store holds every accessory of the route
	 */
	public synchronized boolean contains(TrackRoute route) {
		for (AccessoryStep step : route) {
			if (!free.contains(step.getAccessory())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Takes every accessory of the route out of the store, or none when one of them is not free.
	 *
	 * @return whether the accessories were taken
	 */
	public synchronized boolean remove(TrackRoute route) {
		if (!contains(route)) {
			return false;
		}
		for (AccessoryStep step : route) {
			free.remove(step.getAccessory());
		}
		return true;
	}

	/**
	 * Returns the accessories of the route to the store.
	 */
	public synchronized void add(TrackRoute route) {
		for (AccessoryStep step : route) {
			free.add(step.getAccessory());
		}
	}
}
