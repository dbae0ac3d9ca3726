/*
 * Relays TransferTablePart events from an ItemProvider to a TransferTablePartHandler and discards
 * events about other TrackPart types. The instanceof test comes before each cast in remove, change
 * and update, so the handler sees only its own type. The update call also keeps the provider and
 * the TrackPartProperty. Start forwards provider.transferTableParts(), and finish is empty.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TransferTablePart;
import nl.gallafen.train.swing.edt.ItemEventDispatch;
import nl.gallafen.train.swing.listener.TransferTablePartHandler;

public final class TerminalListener extends ItemEventDispatch {

	private final TransferTablePartHandler handler;

	public TerminalListener(final TransferTablePartHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final ItemProvider provider, final TrackPart part) {

		if (part instanceof TransferTablePart) {
			handler.onRemoved((TransferTablePart) part);
		}
	}

	@Override
	protected void onChanged(final ItemProvider provider, final TrackPart part) {

		if (part instanceof TransferTablePart) {
			handler.onChanged((TransferTablePart) part);
		}
	}

	@Override
	protected void onStarted(final ItemProvider provider) {
		handler.onStarted(provider.transferTableParts());
	}

	@Override
	protected void onUpdated(final ItemProvider provider, final TrackPart part, final TrackPartProperty update) {

		// For example, an update for a part that is not a TransferTablePart fails here, and its
		// TrackPartProperty is dropped with it.
		if (part instanceof TransferTablePart) {
			handler.onUpdated(provider, (TransferTablePart) part, update);
		}
	}

	@Override
	protected void onFinished(final ItemProvider provider) {
	}
}
