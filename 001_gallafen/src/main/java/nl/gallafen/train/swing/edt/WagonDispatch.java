package nl.gallafen.train.swing.edt;

import nl.gallafen.train.model.Wagon;
import nl.gallafen.train.model.WagonItem;
import nl.gallafen.train.model.WagonUpdate;

/**
 * Base of the listeners that pass the wagon events on to a handler.
 */
public abstract class WagonDispatch {

	protected abstract void onRemoved(final Wagon host, final WagonItem model);

	protected abstract void onChanged(final Wagon host, final WagonItem model);

	protected abstract void onStarted(final Wagon host);

	protected abstract void onUpdated(final Wagon host, final WagonItem model, final WagonUpdate update);
}
