package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.JunctionHost;
import nl.gallafen.train.model.JunctionSignal;
import nl.gallafen.train.model.JunctionUpdate;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the JunctionSignal items on the event dispatch thread.
 */
public interface JunctionSignalHandler {

	void onRemoved(JunctionSignal junctionSignal);

	void onChanged(JunctionSignal junctionSignal);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(JunctionHost provider, JunctionSignal junctionSignal, JunctionUpdate update);
}
