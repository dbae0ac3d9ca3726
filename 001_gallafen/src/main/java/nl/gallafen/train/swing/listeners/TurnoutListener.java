/*
 * Relays BoosterProvider events about Turnout items to a TurnoutHandler. Removals and changes
 * carry the turnout alone, updates carry the provider, the turnout and the TurnoutUpdate, and
 * start passes host.items(). The public onBoosterAdded method has no @Override and reuses
 * handler.onChanged, so the handler gets no separate add event.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.BoosterProvider;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutUpdate;
import nl.gallafen.train.swing.edt.TurnoutDispatch;
import nl.gallafen.train.swing.listener.TurnoutHandler;

public class TurnoutListener extends TurnoutDispatch {

	/**
	 * Set once and shared by all five methods.
	 */
	private final TurnoutHandler handler;

	public TurnoutListener(final TurnoutHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final BoosterProvider host, final Turnout model) {
		handler.onRemoved(model);
	}

	@Override
	protected void onChanged(final BoosterProvider host, final Turnout model) {
		handler.onChanged(model);
	}

	@Override
	protected void onStarted(final BoosterProvider host) {
		handler.onStarted(host.items());
	}

	/**
	 * A booster added to the host reaches the handler as a change of a turnout not listed before.
	 */
	public void onBoosterAdded(final BoosterProvider host, final Turnout model) {
		handler.onChanged(model);
	}

	@Override
	protected void onUpdated(final BoosterProvider host, final Turnout model, final TurnoutUpdate update) {
		handler.onUpdated(host, model, update);
	}
}
