package nl.gallafen.train.control;

import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;

/**
 * Queued accessory write: applies the new state first, then writes the addresses found for it.
 */
final class StateAddressTask implements Runnable {

	private final AbstractAccessoryHandler handler;
	private final TrackElement item;
	private final State state;
	private final Address3 details;
	private final int timer;

	StateAddressTask(AbstractAccessoryHandler handler, TrackElement item, State state, Address3 details, int timer) {
		this.handler = handler;
		this.item = item;
		this.state = state;
		this.details = details;
		this.timer = timer;
	}

	@Override
	public void run() {
		handler.applyState(item, state);
		// The timed state follows only when every address was written and the timer is nonzero.
		if (handler.setRoute(item, state, details, timer) && timer != 0) {
			handler.setStateIndex(item, state);
		}
	}
}
