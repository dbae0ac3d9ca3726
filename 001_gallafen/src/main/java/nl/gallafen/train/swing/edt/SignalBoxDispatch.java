package nl.gallafen.train.swing.edt;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.SignalBox;
import nl.gallafen.train.model.SignalBoxUpdate;

/**
 * Base of the listeners that pass the signalbox events on to a handler.
 */
public abstract class SignalBoxDispatch implements Listener {

	protected abstract void onRemoved(final CarFactory host, final SignalBox model);

	protected abstract void onChanged(final CarFactory host, final SignalBox model);

	protected abstract void onStarted(final CarFactory host);

	protected abstract void onUpdated(final CarFactory host, final SignalBox model, final SignalBoxUpdate update);

	/**
	 * Passes all items of the host on again, as at the start: the host's list of items changed.
	 */
	public final void reload(final CarFactory host) {
		onStarted(host);
	}
}
