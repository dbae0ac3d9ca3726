package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.ShiftTablePart;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the ShiftTablePart items on the event dispatch thread.
 */
public interface ShiftTablePartHandler {

	void onRemoved(ShiftTablePart shiftTablePart);

	void onChanged(ShiftTablePart shiftTablePart);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(ItemProvider provider, ShiftTablePart shiftTablePart, TrackPartProperty update);
}
