package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.LightPart;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the LightPart items on the event dispatch thread.
 */
public interface LightPartHandler {

	void onRemoved(LightPart lightPart);

	void onChanged(LightPart lightPart);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(ItemProvider provider, LightPart lightPart, TrackPartProperty update);
}
