/*
 * Relays ActionProvider events about StartupEvent items to a StartupEventHandler, with the
 * StationEvent as the update detail. Removals and changes pass the startup event alone, updates
 * keep the provider, and start hands over the provider's items().
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.ActionProvider;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.model.StationEvent;
import nl.gallafen.train.swing.edt.StationDispatch;
import nl.gallafen.train.swing.listener.StartupEventHandler;

public class StationListener extends StationDispatch {

	/**
	 * Set once in the constructor; every hook calls this same handler.
	 */
	private final StartupEventHandler handler;

	public StationListener(final StartupEventHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final ActionProvider host, final StartupEvent model) {
		handler.onRemoved(model);
	}

	@Override
	protected void onChanged(final ActionProvider host, final StartupEvent model) {
		handler.onChanged(model);
	}

	@Override
	protected void onStarted(final ActionProvider host) {
		handler.onStarted(host.items());
	}

	@Override
	protected void onUpdated(final ActionProvider host, final StartupEvent model, final StationEvent update) {
		handler.onUpdated(host, model, update);
	}
}
