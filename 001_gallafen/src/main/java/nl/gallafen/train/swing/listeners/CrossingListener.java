/*
 * Relays only the BlockSignalRef parts among an ItemProvider's track-part events to a
 * BlockSignalRefHandler. The remove, change and update hooks each cast the part after an
 * instanceof test and otherwise do nothing. The start hook sends provider.blockSignalRefs() with
 * no filter, and the finish hook makes no call.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.BlockSignalRef;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.edt.ItemEventDispatch;
import nl.gallafen.train.swing.listener.BlockSignalRefHandler;

public final class CrossingListener extends ItemEventDispatch {

	private final BlockSignalRefHandler handler;

	public CrossingListener(final BlockSignalRefHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final ItemProvider provider, final TrackPart part) {

		// For example, when the provider reports a removed part of another TrackPart type, this
		// test fails and the handler hears nothing.
		if (part instanceof BlockSignalRef) {
			handler.onRemoved((BlockSignalRef) part);
		}
	}

	@Override
	protected void onChanged(final ItemProvider provider, final TrackPart part) {

		if (part instanceof BlockSignalRef) {
			handler.onChanged((BlockSignalRef) part);
		}
	}

	@Override
	protected void onStarted(final ItemProvider provider) {
		handler.onStarted(provider.blockSignalRefs());
	}

	@Override
	protected void onUpdated(final ItemProvider provider, final TrackPart part, final TrackPartProperty update) {

		if (part instanceof BlockSignalRef) {
			handler.onUpdated(provider, (BlockSignalRef) part, update);
		}
	}

	@Override
	protected void onFinished(final ItemProvider provider) {
	}
}
