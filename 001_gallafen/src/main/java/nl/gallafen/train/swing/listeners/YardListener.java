/*
 * Forwards LightPart events from an ItemProvider to a LightPartHandler and ignores every other
 * TrackPart type. The remove, change and update hooks test and cast the part before calling the
 * handler. Start passes provider.lightParts(), and finish has an empty body.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.LightPart;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.edt.ItemEventDispatch;
import nl.gallafen.train.swing.listener.LightPartHandler;

public final class YardListener extends ItemEventDispatch {

	private final LightPartHandler handler;

	public YardListener(final LightPartHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final ItemProvider provider, final TrackPart part) {

		// Without this test the cast below would throw ClassCastException for parts of other
		// types; with it, those events and null parts end without a call.
		if (part instanceof LightPart) {
			handler.onRemoved((LightPart) part);
		}
	}

	@Override
	protected void onChanged(final ItemProvider provider, final TrackPart part) {

		if (part instanceof LightPart) {
			handler.onChanged((LightPart) part);
		}
	}

	@Override
	protected void onStarted(final ItemProvider provider) {
		handler.onStarted(provider.lightParts());
	}

	@Override
	protected void onUpdated(final ItemProvider provider, final TrackPart part, final TrackPartProperty update) {

		if (part instanceof LightPart) {
			handler.onUpdated(provider, (LightPart) part, update);
		}
	}

	@Override
	protected void onFinished(final ItemProvider provider) {
	}
}
