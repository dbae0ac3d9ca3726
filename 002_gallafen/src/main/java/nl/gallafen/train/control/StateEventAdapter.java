package nl.gallafen.train.control;

import nl.gallafen.train.events.CarListener;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.VehicleFactory;

/**
 * Turns car events into address firing on the bridge.
 */
class StateEventAdapter implements CarListener {

	final TrainEventBridge owner;

	StateEventAdapter(TrainEventBridge owner) {
		this.owner = owner;
	}

	@Override
	public void carAdded(VehicleFactory model, ControlledVehicle car) {
		owner.fireAllAddresses(car);
	}

	@Override
	public void carRemoved(VehicleFactory model, ControlledVehicle car) {
	}

	@Override
	public void carsChanged(VehicleFactory model) {
	}

	@Override
	public void carLanesChanged(VehicleFactory model, ControlledVehicle car, LaneControl lanes) {
	}

	@Override
	public void carDefinitionChanged(VehicleFactory model, ControlledVehicle car, CarProperty property, Object value) {
		// Only address changes are forwarded; the value must be an AddressList chain.
		if (property == CarProperty.ADDRESS) {
			owner.fireAddressRange(car, (AddressList) value);
		}
	}

	@Override
	public void trackPieceAdded(Controller controller, int point, int oldRange, int newRange) {
	}

}
