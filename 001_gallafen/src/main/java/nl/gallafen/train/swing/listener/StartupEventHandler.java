package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ActionProvider;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.model.StationEvent;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the StartupEvent items on the event dispatch thread.
 */
public interface StartupEventHandler {

	void onRemoved(StartupEvent startupEvent);

	void onChanged(StartupEvent startupEvent);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(ActionProvider provider, StartupEvent startupEvent, StationEvent update);
}
