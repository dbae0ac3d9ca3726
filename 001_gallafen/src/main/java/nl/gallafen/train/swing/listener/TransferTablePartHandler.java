package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TransferTablePart;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the TransferTablePart items on the event dispatch thread.
 */
public interface TransferTablePartHandler {

	void onRemoved(TransferTablePart transferTablePart);

	void onChanged(TransferTablePart transferTablePart);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(ItemProvider provider, TransferTablePart transferTablePart, TrackPartProperty update);
}
