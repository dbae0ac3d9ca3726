/*
 * Filters the TrackPart events of an ItemProvider down to CrossingPart instances for a
 * CrossingPartHandler. Removal, change and update are forwarded only after an instanceof check and
 * a cast, and the update call keeps the provider and the TrackPartProperty. Start forwards
 * provider.crossingParts(), and finish does nothing.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.CrossingPart;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.edt.ItemEventDispatch;
import nl.gallafen.train.swing.listener.CrossingPartHandler;

public final class LocoListener extends ItemEventDispatch {

	private final CrossingPartHandler handler;

	public LocoListener(final CrossingPartHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final ItemProvider provider, final TrackPart part) {

		// A part of another type, or null, fails this test, so the event ends here without
		// reaching the handler.
		if (part instanceof CrossingPart) {
			handler.onRemoved((CrossingPart) part);
		}
	}

	@Override
	protected void onChanged(final ItemProvider provider, final TrackPart part) {

		if (part instanceof CrossingPart) {
			handler.onChanged((CrossingPart) part);
		}
	}

	@Override
	protected void onStarted(final ItemProvider provider) {
		handler.onStarted(provider.crossingParts());
	}

	@Override
	protected void onUpdated(final ItemProvider provider, final TrackPart part, final TrackPartProperty update) {

		if (part instanceof CrossingPart) {
			handler.onUpdated(provider, (CrossingPart) part, update);
		}
	}

	@Override
	protected void onFinished(final ItemProvider provider) {
	}
}
