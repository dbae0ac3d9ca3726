/*
 * Relays Spur events about Junction items to a JunctionHandler. Unlike most sibling listeners it
 * forwards additions rather than removals. Added and changed junctions go on alone, updates add
 * the spur and the SpurUpdate, and start passes host.items().
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.Spur;
import nl.gallafen.train.model.SpurUpdate;
import nl.gallafen.train.swing.edt.SpurDispatch;
import nl.gallafen.train.swing.listener.JunctionHandler;

public class SpurListener extends SpurDispatch {

	private final JunctionHandler handler;

	public SpurListener(final JunctionHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onAdded(final Spur host, final Junction model) {
		handler.onAdded(model);
	}

	@Override
	protected void onChanged(final Spur host, final Junction model) {
		handler.onChanged(model);
	}

	@Override
	protected void onStarted(final Spur host) {
		handler.onStarted(host.items());
	}

	@Override
	protected void onUpdated(final Spur host, final Junction model, final SpurUpdate update) {
		handler.onUpdated(host, model, update);
	}
}
