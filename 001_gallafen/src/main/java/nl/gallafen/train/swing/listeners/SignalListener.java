/*
 * Forwards only TurntablePart events from an ItemProvider to a TurntablePartHandler. The remove,
 * change and update hooks each test the TrackPart with instanceof before casting, so events about
 * other part types are discarded silently. The update call also passes the provider and the
 * TrackPartProperty. Start sends provider.turntableParts(), and finish is empty.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TurntablePart;
import nl.gallafen.train.swing.edt.ItemEventDispatch;
import nl.gallafen.train.swing.listener.TurntablePartHandler;

public final class SignalListener extends ItemEventDispatch {

	private final TurntablePartHandler handler;

	public SignalListener(final TurntablePartHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final ItemProvider provider, final TrackPart part) {

		// The cast on the next line depends on this check; without it, a part of another TrackPart
		// type would throw ClassCastException.
		if (part instanceof TurntablePart) {
			handler.onRemoved((TurntablePart) part);
		}
	}

	@Override
	protected void onChanged(final ItemProvider provider, final TrackPart part) {

		if (part instanceof TurntablePart) {
			handler.onChanged((TurntablePart) part);
		}
	}

	@Override
	protected void onStarted(final ItemProvider provider) {
		handler.onStarted(provider.turntableParts());
	}

	@Override
	protected void onUpdated(final ItemProvider provider, final TrackPart part, final TrackPartProperty update) {

		if (part instanceof TurntablePart) {
			handler.onUpdated(provider, (TurntablePart) part, update);
		}
	}

	@Override
	protected void onFinished(final ItemProvider provider) {
	}
}
