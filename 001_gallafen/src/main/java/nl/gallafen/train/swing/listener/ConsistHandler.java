package nl.gallafen.train.swing.listener;

import nl.gallafen.train.control.ConsistUpdate;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.ConsistProvider;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the Consist items on the event dispatch thread.
 */
public interface ConsistHandler {

	void onRemoved(Consist consist);

	void onChanged(Consist consist);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(ConsistProvider provider, Consist consist, ConsistUpdate update);
}
