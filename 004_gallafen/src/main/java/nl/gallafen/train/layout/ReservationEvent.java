package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.ControlListener;
import nl.gallafen.train.model.ItemTask;

/**
 * Passes the accessory whose reservation changed to the onCleared handler of each listener.
 */
class ReservationEvent extends ItemTask {

	final Accessory accessory;

	ReservationEvent(Accessory accessory, ImmutableSet listeners) {
		super(listeners);
		this.accessory = accessory;
	}

	protected void notifyListener(ControlListener listener) {
		listener.onCleared(this.accessory);
	}

	@Override
	protected void handle(Object item) {
		notifyListener((ControlListener) item);
	}
}
