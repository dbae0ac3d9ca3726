/*
 * Filters track-part events from an ItemProvider down to ElementRef parts and relays them to an
 * ElementRefHandler. Removal, change and update events for any other kind of TrackPart are dropped
 * without a call. The start event passes the provider's elementRefs() list with no type check, and
 * the finish event does nothing.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.edt.ItemEventDispatch;
import nl.gallafen.train.swing.listener.ElementRefHandler;

public final class BridgeListener extends ItemEventDispatch {

	private final ElementRefHandler handler;

	public BridgeListener(final ElementRefHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final ItemProvider provider, final TrackPart part) {

		// instanceof is also false for null, so a null part is dropped here just like a part of
		// another type.
		if (part instanceof ElementRef) {
			handler.onRemoved((ElementRef) part);
		}
	}

	@Override
	protected void onChanged(final ItemProvider provider, final TrackPart part) {

		if (part instanceof ElementRef) {
			handler.onChanged((ElementRef) part);
		}
	}

	@Override
	protected void onStarted(final ItemProvider provider) {
		handler.onStarted(provider.elementRefs());
	}

	@Override
	protected void onUpdated(final ItemProvider provider, final TrackPart part, final TrackPartProperty update) {

		if (part instanceof ElementRef) {
			handler.onUpdated(provider, (ElementRef) part, update);
		}
	}

	@Override
	protected void onFinished(final ItemProvider provider) {
	}
}
