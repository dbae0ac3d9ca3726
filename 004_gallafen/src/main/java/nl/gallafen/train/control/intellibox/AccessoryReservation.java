package nl.gallafen.train.control.intellibox;

import nl.gallafen.train.control.QueueTask;
import nl.gallafen.train.control.TaskQueue;

/**
 * Queued accessory reservation: sets or clears the reservation of one turnout address on the
 * station, in order with the other commands of that accessory's queue.
 */
class AccessoryReservation extends QueueTask {

	final AbstractStation station;
	final int address;
	final boolean reserved;

	AccessoryReservation( AbstractStation station, TaskQueue queue, int address, boolean reserved) {

		super( queue);
		this.station = station;
		this.address = address;
		this.reserved = reserved;
	}

	public void execute() {

		station.reserveAccessory( address, reserved);
	}
}
