package nl.gallafen.train.swing.edt;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainUpdate;

/**
 * Base of the listeners that pass the train events on to a handler.
 */
public abstract class TrainDispatch implements Listener {

	protected abstract void onAdded(final Train host, final Location model);

	protected abstract void onChanged(final Train host, final Location model);

	protected abstract void onStarted(final Train host);

	protected abstract void onUpdated(final Train host, final Location model, final TrainUpdate update);

	protected abstract void onSkipped(final Train host, final Location model);
}
