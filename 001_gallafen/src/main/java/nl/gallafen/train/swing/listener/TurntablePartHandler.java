package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TurntablePart;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the TurntablePart items on the event dispatch thread.
 */
public interface TurntablePartHandler {

	void onRemoved(TurntablePart turntablePart);

	void onChanged(TurntablePart turntablePart);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(ItemProvider provider, TurntablePart turntablePart, TrackPartProperty update);
}
