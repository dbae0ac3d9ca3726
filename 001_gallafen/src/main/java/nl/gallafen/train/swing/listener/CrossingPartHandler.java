package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.CrossingPart;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the CrossingPart items on the event dispatch thread.
 */
public interface CrossingPartHandler {

	void onRemoved(CrossingPart crossingPart);

	void onChanged(CrossingPart crossingPart);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(ItemProvider provider, CrossingPart crossingPart, TrackPartProperty update);
}
