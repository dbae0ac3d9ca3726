package nl.gallafen.train.swing.edt;

import nl.gallafen.train.model.BlockHolder;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.PropertyName;

/**
 * Base of the listeners that pass the block events on to a handler.
 */
public abstract class BlockDispatch {

	protected abstract void onRemoved(final BlockHolder host, final Locomotive model);

	protected abstract void onChanged(final BlockHolder host, final Locomotive model);

	protected abstract void onStarted(final BlockHolder host);

	protected abstract void onUpdated(final BlockHolder host, final Locomotive model, final PropertyName update);
}
