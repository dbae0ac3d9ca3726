package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.SignalBox;
import nl.gallafen.train.model.SignalBoxUpdate;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the SignalBox items on the event dispatch thread.
 */
public interface SignalBoxHandler {

	void onRemoved(SignalBox signalBox);

	void onChanged(SignalBox signalBox);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(CarFactory provider, SignalBox signalBox, SignalBoxUpdate update);
}
