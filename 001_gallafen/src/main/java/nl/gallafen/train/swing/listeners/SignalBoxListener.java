/*
 * Relays CarFactory events about SignalBox items to a SignalBoxHandler. Removals and changes carry
 * only the signal box, and updates carry the factory, the box and the SignalBoxUpdate. Start sends
 * the factory's items() as the handler's initial set.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.SignalBox;
import nl.gallafen.train.model.SignalBoxUpdate;
import nl.gallafen.train.swing.edt.SignalBoxDispatch;
import nl.gallafen.train.swing.listener.SignalBoxHandler;

public class SignalBoxListener extends SignalBoxDispatch {

	/**
	 * The handler is set once in the constructor and shared by all four hooks.
	 */
	private final SignalBoxHandler handler;

	public SignalBoxListener(final SignalBoxHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final CarFactory host, final SignalBox model) {
		handler.onRemoved(model);
	}

	@Override
	protected void onChanged(final CarFactory host, final SignalBox model) {
		handler.onChanged(model);
	}

	@Override
	protected void onStarted(final CarFactory host) {
		handler.onStarted(host.items());
	}

	@Override
	protected void onUpdated(final CarFactory host, final SignalBox model, final SignalBoxUpdate update) {
		handler.onUpdated(host, model, update);
	}
}
