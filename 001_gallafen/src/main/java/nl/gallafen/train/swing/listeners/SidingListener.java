/*
 * Passes the Signal parts among an ItemProvider's track-part events on to a SignalHandler. Each
 * hook that carries a part first checks instanceof Signal and drops anything else. The start hook
 * uses provider.getSignals() as the initial list, and finish does nothing.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.edt.ItemEventDispatch;
import nl.gallafen.train.swing.listener.SignalHandler;

public final class SidingListener extends ItemEventDispatch {

	private final SignalHandler handler;

	public SidingListener(final SignalHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final ItemProvider provider, final TrackPart part) {

		// instanceof is false for null, so a null part is dropped here too, the same as any part
		// that is not a signal.
		if (part instanceof Signal) {
			handler.onRemoved((Signal) part);
		}
	}

	@Override
	protected void onChanged(final ItemProvider provider, final TrackPart part) {

		if (part instanceof Signal) {
			handler.onChanged((Signal) part);
		}
	}

	@Override
	protected void onStarted(final ItemProvider provider) {
		handler.onStarted(provider.getSignals());
	}

	@Override
	protected void onUpdated(final ItemProvider provider, final TrackPart part, final TrackPartProperty update) {

		if (part instanceof Signal) {
			handler.onUpdated(provider, (Signal) part, update);
		}
	}

	@Override
	protected void onFinished(final ItemProvider provider) {
	}
}
