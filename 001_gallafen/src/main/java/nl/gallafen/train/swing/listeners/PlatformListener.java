package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.ItemSource;
import nl.gallafen.train.model.Platform;
import nl.gallafen.train.model.PlatformEntry;
import nl.gallafen.train.model.PlatformUpdate;
import nl.gallafen.train.swing.edt.EdtDispatchHandler;
import nl.gallafen.train.swing.listener.PlatformEntryHandler;

/**
 * Forwards platform callbacks one to one to a PlatformEntryHandler, keeping the event, status,
 * enter and change names.
 */
public class PlatformListener extends EdtDispatchHandler<Platform, PlatformEntry, PlatformUpdate> {

	private final PlatformEntryHandler handler;

	/**
	 * What holds the platform entries.
	 */
	private final ItemSource source;

	public PlatformListener(final PlatformEntryHandler handler) {
		this(handler, ItemSource.NONE);
	}

	public PlatformListener(final PlatformEntryHandler handler, final ItemSource source) {
		super();

		this.handler = handler;
		this.source = source;
	}

	@Override
	protected void onEvent(final Platform host, final PlatformEntry model) {
		// The host platform is dropped; only the entry is passed on.
		handler.onEvent(model);
	}

	@Override
	protected void onStatus(final Platform host, final PlatformEntry model) {
		handler.onStatus(model);
	}

	@Override
	protected void onEnter(final Platform host) {
		// On enter the handler gets the full entry list of the source.
		handler.onEnter(source.getItems());
	}

	@Override
	protected void onChange(final Platform host, final PlatformEntry model, final PlatformUpdate update) {
		// Changes keep the host and the update detail.
		handler.onChange(host, model, update);
	}
}
