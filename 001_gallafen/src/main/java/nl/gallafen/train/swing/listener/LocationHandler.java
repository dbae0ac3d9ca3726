package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainUpdate;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the Location items on the event dispatch thread.
 */
public interface LocationHandler {

	void onRemoved(Location location);

	void onChanged(Location location);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(Train provider, Location location, TrainUpdate update);

	/**
	 * An added location shows as a changed one.
	 */
	default void onAdded(Location location) {
		onChanged(location);
	}
}
