package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.BlockHolder;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.PropertyName;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the Locomotive items on the event dispatch thread.
 */
public interface LocomotiveHandler {

	void onRemoved(Locomotive locomotive);

	void onChanged(Locomotive locomotive);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(BlockHolder provider, Locomotive locomotive, PropertyName update);
}
