package nl.gallafen.train.swing.edt;

import nl.gallafen.train.model.JunctionHost;
import nl.gallafen.train.model.JunctionSignal;
import nl.gallafen.train.model.JunctionUpdate;

/**
 * Base of the listeners that pass the junction events on to a handler.
 */
public abstract class JunctionDispatch {

	protected abstract void onRemoved(final JunctionHost host, final JunctionSignal model);

	protected abstract void onChanged(final JunctionHost host, final JunctionSignal model);

	protected abstract void onStarted(final JunctionHost host);

	protected abstract void onUpdated(final JunctionHost host, final JunctionSignal model, final JunctionUpdate update);
}
