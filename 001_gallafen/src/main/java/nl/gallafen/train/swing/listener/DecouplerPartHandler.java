package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.DecouplerPart;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the DecouplerPart items on the event dispatch thread.
 */
public interface DecouplerPartHandler {

	void onRemoved(DecouplerPart decouplerPart);

	void onChanged(DecouplerPart decouplerPart);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(ItemProvider provider, DecouplerPart decouplerPart, TrackPartProperty update);
}
