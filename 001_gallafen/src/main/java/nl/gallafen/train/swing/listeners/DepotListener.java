/*
 * Binds the generic dispatcher to Depot hosts, DepotEntry items and DepotUpdate changes, and
 * relays its four hooks to a DepotEntryHandler under the same names. Only onChange keeps the host.
 * onEvent and onStatus pass the entry alone, and onEnter passes host.items().
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.Depot;
import nl.gallafen.train.model.DepotEntry;
import nl.gallafen.train.model.DepotUpdate;
import nl.gallafen.train.swing.edt.EdtDispatchSimple;
import nl.gallafen.train.swing.listener.DepotEntryHandler;

public class DepotListener extends EdtDispatchSimple<Depot, DepotEntry, DepotUpdate> {

	private final DepotEntryHandler handler;

	public DepotListener(final DepotEntryHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onEvent(final Depot host, final DepotEntry model) {
		handler.onEvent(model);
	}

	@Override
	protected void onStatus(final Depot host, final DepotEntry model) {
		handler.onStatus(model);
	}

	@Override
	protected void onEnter(final Depot host) {
		handler.onEnter(host.items());
	}

	@Override
	protected void onChange(final Depot host, final DepotEntry model, final DepotUpdate update) {
		handler.onChange(host, model, update);
	}
}
