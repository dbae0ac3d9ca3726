/*
 * Relays Wagon events about WagonItem entries to a WagonItemHandler. Removals and changes pass the
 * item alone, and updates add the wagon and the WagonUpdate. Start gives the handler the wagon's
 * items() as its initial set.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.Wagon;
import nl.gallafen.train.model.WagonItem;
import nl.gallafen.train.model.WagonUpdate;
import nl.gallafen.train.swing.edt.WagonDispatch;
import nl.gallafen.train.swing.listener.WagonItemHandler;

public class WagonListener extends WagonDispatch {

	/**
	 * Set once in the constructor and used by every hook.
	 */
	private final WagonItemHandler handler;

	public WagonListener(final WagonItemHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final Wagon host, final WagonItem model) {
		handler.onRemoved(model);
	}

	@Override
	protected void onChanged(final Wagon host, final WagonItem model) {
		handler.onChanged(model);
	}

	@Override
	protected void onStarted(final Wagon host) {
		handler.onStarted(host.items());
	}

	@Override
	protected void onUpdated(final Wagon host, final WagonItem model, final WagonUpdate update) {
		handler.onUpdated(host, model, update);
	}
}
