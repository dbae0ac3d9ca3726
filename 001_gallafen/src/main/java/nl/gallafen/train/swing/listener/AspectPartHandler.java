package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.AspectPart;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the AspectPart items on the event dispatch thread.
 */
public interface AspectPartHandler {

	void onRemoved(AspectPart aspectPart);

	void onChanged(AspectPart aspectPart);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(ItemProvider provider, AspectPart aspectPart, TrackPartProperty update);
}
