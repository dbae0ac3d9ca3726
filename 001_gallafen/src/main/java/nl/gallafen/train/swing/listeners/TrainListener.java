/*
 * Relays Train events about Location items to a LocationHandler, covering changes and updates as
 * well. The train itself reaches the handler only through updates. Start sends host.items(), and a
 * skipped location is swallowed with no handler call.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainUpdate;
import nl.gallafen.train.swing.edt.TrainDispatch;
import nl.gallafen.train.swing.listener.LocationHandler;

/**
 * Forwards location events from a Train; additions and removals go on as such.
 */
public class TrainListener extends TrainDispatch {

	private final LocationHandler handler;

	public TrainListener(final LocationHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onAdded(final Train host, final Location model) {
		// Added locations go on as onAdded.
		handler.onAdded(model);
	}

	@Override
	protected void onRemoved(final Train host, final Location model) {
		handler.onRemoved(model);
	}

	@Override
	protected void onChanged(final Train host, final Location model) {
		handler.onChanged(model);
	}

	@Override
	protected void onStarted(final Train host) {
		// The handler's initial set is the train's items(); each of the other hooks reports one
		// location.
		handler.onStarted(host.items());
	}

	@Override
	protected void onUpdated(final Train host, final Location model, final TrainUpdate update) {
		handler.onUpdated(host, model, update);
	}

	@Override
	protected void onSkipped(final Train host, final Location model) {
	}
}
