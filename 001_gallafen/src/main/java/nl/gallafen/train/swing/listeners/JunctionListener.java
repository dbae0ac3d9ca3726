/*
 * Relays events from a JunctionHost about JunctionSignal items to a JunctionSignalHandler. The
 * host is passed on only with updates, together with the signal and the JunctionUpdate. Removals
 * and changes carry the signal alone, and on start the handler receives host.items().
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.JunctionHost;
import nl.gallafen.train.model.JunctionSignal;
import nl.gallafen.train.model.JunctionUpdate;
import nl.gallafen.train.swing.edt.JunctionDispatch;
import nl.gallafen.train.swing.listener.JunctionSignalHandler;

public class JunctionListener extends JunctionDispatch {

	/**
	 * The single handler fed by every hook; it is fixed at construction.
	 */
	private final JunctionSignalHandler handler;

	public JunctionListener(final JunctionSignalHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final JunctionHost host, final JunctionSignal model) {
		handler.onRemoved(model);
	}

	@Override
	protected void onChanged(final JunctionHost host, final JunctionSignal model) {
		handler.onChanged(model);
	}

	@Override
	protected void onStarted(final JunctionHost host) {
		handler.onStarted(host.items());
	}

	@Override
	protected void onUpdated(final JunctionHost host, final JunctionSignal model, final JunctionUpdate update) {
		handler.onUpdated(host, model, update);
	}
}
