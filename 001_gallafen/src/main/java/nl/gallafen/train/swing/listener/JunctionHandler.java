package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.Spur;
import nl.gallafen.train.model.SpurUpdate;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the Junction items on the event dispatch thread.
 */
public interface JunctionHandler {

	void onRemoved(Junction junction);

	void onChanged(Junction junction);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(Spur provider, Junction junction, SpurUpdate update);

	/**
	 * An added junction shows as a changed one.
	 */
	default void onAdded(Junction junction) {
		onChanged(junction);
	}
}
