/*
 * Narrows an ItemProvider's track-part events to ShiftTablePart instances for a
 * ShiftTablePartHandler. Removal and change send the cast part alone, update sends the provider,
 * the part and the TrackPartProperty, and any other part type is ignored. The start hook hands
 * over provider.shiftTableParts(), and the finish hook makes no call.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.ShiftTablePart;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.edt.ItemEventDispatch;
import nl.gallafen.train.swing.listener.ShiftTablePartHandler;

public final class TunnelListener extends ItemEventDispatch {

	private final ShiftTablePartHandler handler;

	public TunnelListener(final ShiftTablePartHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final ItemProvider provider, final TrackPart part) {

		// null fails instanceof, so a null part is ignored in the same way as a part of another
		// type.
		if (part instanceof ShiftTablePart) {
			handler.onRemoved((ShiftTablePart) part);
		}
	}

	@Override
	protected void onChanged(final ItemProvider provider, final TrackPart part) {

		if (part instanceof ShiftTablePart) {
			handler.onChanged((ShiftTablePart) part);
		}
	}

	@Override
	protected void onStarted(final ItemProvider provider) {
		handler.onStarted(provider.shiftTableParts());
	}

	@Override
	protected void onUpdated(final ItemProvider provider, final TrackPart part, final TrackPartProperty update) {

		if (part instanceof ShiftTablePart) {
			handler.onUpdated(provider, (ShiftTablePart) part, update);
		}
	}

	@Override
	protected void onFinished(final ItemProvider provider) {
	}
}
