/*
 * Relays a car's status events to its SignalBlock, and each update refreshes the car in the
 * block's speed controller.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.StatusListenerAdapter;
import nl.gallafen.train.model.ControlledVehicle;

/**
 * Relays vehicle status events to the owning {@link SignalBlock}.
 */
class CarListener extends StatusListenerAdapter {

	final SignalBlock block;
	
	CarListener(SignalBlock block) {
		this.block = block;
	}
	
	@Override
	public void onStatusUpdate(ControlledVehicle car) {
		block.getCarTracker().updateCar(car);
	}

	@Override
	public void onStatusEnd(ControlledVehicle car) {
		// Start and end both run onCarEntered, which schedules a timed release for a stopped car
		// or frees the block for a running one.
		block.onCarEntered(car);
	}

	@Override
	public void onStatusStart(ControlledVehicle car) {
		block.onCarEntered(car);
	}

	@Override
	public void onStatusStop(ControlledVehicle car) {
		block.onCarLeft(car);
	}

}
