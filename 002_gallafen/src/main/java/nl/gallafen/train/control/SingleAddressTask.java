package nl.gallafen.train.control;

import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;

/**
 * Queued accessory write of an element on a single address: applies the new state, switches the
 * address, and confirms the state when the command went through.
 */
final class SingleAddressTask implements Runnable {

	private final AbstractAccessoryHandler handler;
	private final State state;
	private final TrackElement item;
	private final Address address;
	private final int number;

	SingleAddressTask(AbstractAccessoryHandler handler, State state, TrackElement item, Address address, int number) {
		this.handler = handler;
		this.state = state;
		this.item = item;
		this.address = address;
		this.number = number;
	}

	@Override
	public void run() {
		handler.applyState(item, state);
		// The address switches the output of the asked state, as the element's addresses for that
		// state name it: a paired address gives the green or red output of the state.
		Address3 target = item.findOccupancy(state);
		Address output = target != null ? target.getAddress() : address;
		// Confirmed only when the address was switched and the element is not in the state yet.
		if (handler.tryAccessory(item, output, true) && !item.isInState(state)) {
			handler.setStateIndex(item, state);
		}
	}

	@Override
	public String toString() {
		return "Switch accessory " + item.getName() + " (" + number + ") = " + state;
	}
}
