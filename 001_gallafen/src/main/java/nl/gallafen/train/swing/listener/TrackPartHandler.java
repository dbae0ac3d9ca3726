package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the TrackPart items on the event dispatch thread.
 */
public interface TrackPartHandler {

	void onRemoved(TrackPart trackPart);

	void onChanged(TrackPart trackPart);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(ItemProvider provider, TrackPart trackPart, TrackPartProperty update);
}
