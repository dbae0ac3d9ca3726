package nl.gallafen.train.control;

import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;

/**
 * Queued aspect write of an element with more than two positions per address: applies the new
 * state, writes the aspects, and confirms the state when they were written.
 */
final class MultiPositionTask implements Runnable {

	private final AbstractAccessoryHandler handler;
	private final TrackElement item;
	private final State state;
	private final Address3 details;
	private final int positions;
	private final int address;

	MultiPositionTask(AbstractAccessoryHandler handler, TrackElement item, State state, Address3 details, int positions, int address) {
		this.handler = handler;
		this.item = item;
		this.state = state;
		this.details = details;
		this.positions = positions;
		this.address = address;
	}

	@Override
	public void run() {
		handler.applyState(item, state);
		// Confirmed only when the element is not in the state yet.
		if (handler.writeAspects(item, state, details, positions) && !item.isInState(state)) {
			handler.setStateIndex(item, state);
		}
	}

	@Override
	public String toString() {
		return "Switch aspect " + item.getName() + " (" + address + ") = " + state;
	}
}
