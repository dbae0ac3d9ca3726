package nl.gallafen.train.swing.edt;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.Spur;
import nl.gallafen.train.model.SpurUpdate;

/**
 * Base of the listeners that pass the spur events on to a handler.
 */
public abstract class SpurDispatch implements Listener {

	protected abstract void onAdded(final Spur host, final Junction model);

	protected abstract void onChanged(final Spur host, final Junction model);

	protected abstract void onStarted(final Spur host);

	protected abstract void onUpdated(final Spur host, final Junction model, final SpurUpdate update);
}
