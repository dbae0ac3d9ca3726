package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.BlockSignalRef;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the BlockSignalRef items on the event dispatch thread.
 */
public interface BlockSignalRefHandler {

	void onRemoved(BlockSignalRef blockSignalRef);

	void onChanged(BlockSignalRef blockSignalRef);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(ItemProvider provider, BlockSignalRef blockSignalRef, TrackPartProperty update);
}
