package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Depot;
import nl.gallafen.train.model.DepotEntry;
import nl.gallafen.train.model.DepotUpdate;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the DepotEntry items on the event dispatch thread.
 */
public interface DepotEntryHandler {

	void onEvent(DepotEntry entry);

	void onStatus(DepotEntry entry);

	/**
	 * The initial load, with all entries of the depot.
	 */
	void onEnter(ImmutableList entries);

	void onChange(Depot host, DepotEntry entry, DepotUpdate update);
}
