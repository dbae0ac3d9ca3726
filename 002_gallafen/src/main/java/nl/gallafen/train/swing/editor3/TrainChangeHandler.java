package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.CarListener;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.VehicleFactory;

/**
 * Listens to the car factory of a lane route panel: the panel hears of the changes of the cars
 * and of their lanes, and a vehicle that is removed is no longer shown.
 */
final class TrainChangeHandler implements CarListener {

	private final LaneRoutePanel owner;

	TrainChangeHandler(final LaneRoutePanel owner) {
		this.owner = owner;
	}

	@Override
	public void carAdded(final VehicleFactory model, final ControlledVehicle car) {
	}

	@Override
	public void carRemoved(final VehicleFactory model, final ControlledVehicle car) {
		if (car != null && car == owner.getVehicle()) {
			owner.setVehicle((ControlledVehicle) null);
		}
	}

	@Override
	public void carsChanged(final VehicleFactory model) {
		owner.refreshRoutes();
	}

	@Override
	public void carLanesChanged(final VehicleFactory model, final ControlledVehicle car, final LaneControl lanes) {
		owner.refreshRoute(car);
	}

	@Override
	public void carDefinitionChanged(final VehicleFactory model, final ControlledVehicle car,
			final CarProperty property, final Object value) {
		owner.onTrainChanged(car, property);
	}

	@Override
	public void trackPieceAdded(final Controller controller, final int point, final int oldRange, final int newRange) {
	}
}
