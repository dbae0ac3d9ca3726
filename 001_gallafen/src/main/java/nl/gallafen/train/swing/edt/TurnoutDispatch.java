package nl.gallafen.train.swing.edt;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.BoosterProvider;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutUpdate;

/**
 * Base of the listeners that pass the turnout events on to a handler.
 */
public abstract class TurnoutDispatch implements Listener {

	protected abstract void onRemoved(final BoosterProvider host, final Turnout model);

	protected abstract void onChanged(final BoosterProvider host, final Turnout model);

	protected abstract void onStarted(final BoosterProvider host);

	protected abstract void onUpdated(final BoosterProvider host, final Turnout model, final TurnoutUpdate update);
}
