package nl.gallafen.train.swing.edt;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Road;
import nl.gallafen.train.model.RoadUpdate;

/**
 * Base of the listeners that pass the road events on to a handler.
 */
public abstract class RoadDispatch {

	protected abstract void onRemoved(final Road host, final Decoder model);

	protected abstract void onChanged(final Road host, final Decoder model);

	protected abstract void onStarted(final Road host);

	protected abstract void onUpdated(final Road host, final Decoder model, final RoadUpdate update);
}
