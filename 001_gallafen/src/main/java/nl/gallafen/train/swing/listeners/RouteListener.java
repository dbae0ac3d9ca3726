/*
 * Relays every track-part event from an ItemProvider to a TrackPartHandler without filtering by
 * part type, unlike the listeners that narrow TrackPart to one subtype. Start passes
 * provider.items() as the full part list, and the finish event is consumed with no call.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.edt.ItemEventDispatch;
import nl.gallafen.train.swing.listener.TrackPartHandler;

public class RouteListener extends ItemEventDispatch {

	private final TrackPartHandler handler;

	public RouteListener(final TrackPartHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final ItemProvider provider, final TrackPart part) {
		// Any TrackPart goes straight on, including a null part, because no type test is made
		// here.
		handler.onRemoved(part);
	}

	@Override
	protected void onChanged(final ItemProvider provider, final TrackPart part) {
		handler.onChanged(part);
	}

	@Override
	protected void onStarted(final ItemProvider provider) {
		handler.onStarted(provider.items());
	}

	@Override
	protected void onUpdated(final ItemProvider provider, final TrackPart part, final TrackPartProperty update) {
		handler.onUpdated(provider, part, update);
	}

	@Override
	protected void onFinished(final ItemProvider provider) {
	}
}
