/*
 * Narrows track-part events from an ItemProvider to DecouplerPart instances and relays them to a
 * DecouplerPartHandler. Parts of any other type are ignored in the remove, change and update
 * hooks. The start hook makes no type check and passes provider.decouplerParts() as it is, and the
 * finish hook is empty.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.DecouplerPart;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.edt.ItemEventDispatch;
import nl.gallafen.train.swing.listener.DecouplerPartHandler;

public final class CarListener extends ItemEventDispatch {

	private final DecouplerPartHandler handler;

	public CarListener(final DecouplerPartHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final ItemProvider provider, final TrackPart part) {

		// A null part fails instanceof and is dropped in the same way as a part of another type.
		if (part instanceof DecouplerPart) {
			handler.onRemoved((DecouplerPart) part);
		}
	}

	@Override
	protected void onChanged(final ItemProvider provider, final TrackPart part) {

		if (part instanceof DecouplerPart) {
			handler.onChanged((DecouplerPart) part);
		}
	}

	@Override
	protected void onStarted(final ItemProvider provider) {
		handler.onStarted(provider.decouplerParts());
	}

	@Override
	protected void onUpdated(final ItemProvider provider, final TrackPart part, final TrackPartProperty update) {

		if (part instanceof DecouplerPart) {
			handler.onUpdated(provider, (DecouplerPart) part, update);
		}
	}

	@Override
	protected void onFinished(final ItemProvider provider) {
	}
}
