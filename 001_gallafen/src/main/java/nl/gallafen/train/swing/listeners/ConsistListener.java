/*
 * Relays consist events from a ConsistProvider to a ConsistHandler. Removals and changes pass only
 * the consist, updates pass the provider, the consist and the ConsistUpdate, and the start event
 * sends host.items(). The message, error and status callbacks have empty bodies, so an IOException
 * reported through onError stops here and reaches no handler.
 */
package nl.gallafen.train.swing.listeners;

import java.io.IOException;

import nl.gallafen.train.model.Consist;
import nl.gallafen.train.control.ConsistUpdate;
import nl.gallafen.train.model.ConsistProvider;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.swing.edt.ConsistDispatch;
import nl.gallafen.train.swing.listener.ConsistHandler;

public class ConsistListener extends ConsistDispatch {

	/**
	 * Receives every forwarded event; it is set once in the constructor.
	 */
	private final ConsistHandler handler;

	public ConsistListener(final ConsistHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	public void onRemoved(final ConsistProvider host, final Consist model) {
		handler.onRemoved(model);
	}

	@Override
	public void onChanged(final ConsistProvider host, final Consist model) {
		handler.onChanged(model);
	}

	@Override
	public void onStarted(final ConsistProvider host) {
		handler.onStarted(host.items());
	}

	@Override
	public void onUpdated(final ConsistProvider host, final Consist model, final ConsistUpdate update) {
		handler.onUpdated(host, model, update);
	}

	@Override
	public void onMessage(final Consist model) {
	}

	@Override
	public void onError(final Consist model, final IOException e) {
	}

	@Override
	public void onStatus(final Consist model, final DeviceAddress device, final boolean connected) {
	}
}
