package nl.gallafen.train.swing.edt;

import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LayoutState;

/**
 * Base of the listeners that pass the layout events on to a handler.
 */
public abstract class LayoutDispatch {

	protected abstract void onRemoved(final Layout host, final CarProperties model);

	protected abstract void onChanged(final Layout host, final CarProperties model);

	protected abstract void onStarted(final Layout host);

	protected abstract void onUpdated(final Layout host, final CarProperties model, final LayoutState update);
}
