package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Wagon;
import nl.gallafen.train.model.WagonItem;
import nl.gallafen.train.model.WagonUpdate;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the WagonItem items on the event dispatch thread.
 */
public interface WagonItemHandler {

	void onRemoved(WagonItem wagonItem);

	void onChanged(WagonItem wagonItem);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(Wagon provider, WagonItem wagonItem, WagonUpdate update);
}
