package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.BoosterProvider;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutUpdate;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the Turnout items on the event dispatch thread.
 */
public interface TurnoutHandler {

	void onRemoved(Turnout turnout);

	void onChanged(Turnout turnout);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(BoosterProvider provider, Turnout turnout, TurnoutUpdate update);
}
