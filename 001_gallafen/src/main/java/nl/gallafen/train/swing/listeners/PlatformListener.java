/*
 * Binds the generic dispatcher to ItemSource hosts, PlatformEntry items and PlatformUpdate
 * changes, and relays its hooks to a PlatformEntryHandler under matching names. onChange passes
 * the host, the entry and the update, while onEvent and onStatus pass the entry alone.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.ItemSource;
import nl.gallafen.train.model.PlatformEntry;
import nl.gallafen.train.model.PlatformUpdate;
import nl.gallafen.train.swing.edt.EdtDispatchHandler;
import nl.gallafen.train.swing.listener.PlatformEntryHandler;

public class PlatformListener extends EdtDispatchHandler<ItemSource, PlatformEntry, PlatformUpdate> {

	private final PlatformEntryHandler handler;

	public PlatformListener(final PlatformEntryHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onEvent(final ItemSource host, final PlatformEntry model) {
		handler.onEvent(model);
	}

	@Override
	protected void onStatus(final ItemSource host, final PlatformEntry model) {
		handler.onStatus(model);
	}

	@Override
	protected void onEnter(final ItemSource host) {
		// The initial list comes from getItems() on the source, not from an items() method as in
		// the sibling listeners.
		handler.onEnter(host.getItems());
	}

	@Override
	protected void onChange(final ItemSource host, final PlatformEntry model, final PlatformUpdate update) {
		handler.onChange(host, model, update);
	}
}
