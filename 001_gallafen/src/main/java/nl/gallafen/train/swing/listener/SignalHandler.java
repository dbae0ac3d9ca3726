package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the signals of an item provider on the event dispatch thread.
 */
public interface SignalHandler {

	void onRemoved(Signal signal);

	void onChanged(Signal signal);

	/**
	 * The initial load, with all signals of the provider.
	 */
	void onStarted(ImmutableList signals);

	void onUpdated(ItemProvider provider, Signal signal, TrackPartProperty update);
}
