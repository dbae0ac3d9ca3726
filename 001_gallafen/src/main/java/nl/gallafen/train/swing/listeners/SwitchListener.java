/*
 * Selects AspectPart instances from an ItemProvider's track-part events and relays them to an
 * AspectPartHandler. Parts that are not aspect parts are skipped in the remove, change and update
 * hooks. Start gives the handler provider.aspectParts(), and finish makes no call.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.AspectPart;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.edt.ItemEventDispatch;
import nl.gallafen.train.swing.listener.AspectPartHandler;

public final class SwitchListener extends ItemEventDispatch {

	private final AspectPartHandler handler;

	public SwitchListener(final AspectPartHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final ItemProvider provider, final TrackPart part) {

		// Each filtered hook follows the same steps of test, cast and forward; a part of any other
		// type, or null, produces no handler call.
		if (part instanceof AspectPart) {
			handler.onRemoved((AspectPart) part);
		}
	}

	@Override
	protected void onChanged(final ItemProvider provider, final TrackPart part) {

		if (part instanceof AspectPart) {
			handler.onChanged((AspectPart) part);
		}
	}

	@Override
	protected void onStarted(final ItemProvider provider) {
		handler.onStarted(provider.aspectParts());
	}

	@Override
	protected void onUpdated(final ItemProvider provider, final TrackPart part, final TrackPartProperty update) {

		if (part instanceof AspectPart) {
			handler.onUpdated(provider, (AspectPart) part, update);
		}
	}

	@Override
	protected void onFinished(final ItemProvider provider) {
	}
}
