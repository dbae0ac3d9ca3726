package nl.gallafen.train.model;

import nl.gallafen.train.listener2.PartListener;
import nl.gallafen.util.ImmutableList;

/**
 * Holds the depots and tells its listeners when an entry attaches, detaches or changes.
 */
public interface DepotSource {

	void addListener(PartListener<Depot, DepotEntry, DepotUpdate> listener);

	void removeListener(PartListener<Depot, DepotEntry, DepotUpdate> listener);

	ImmutableList getItems();
}
