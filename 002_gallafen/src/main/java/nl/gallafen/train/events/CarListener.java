package nl.gallafen.train.events;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.listener2.Listener;

/**
 * Car callbacks, each receiving the VehicleFactory that raised it.
 */
public interface CarListener extends Listener {

	void carAdded(VehicleFactory model, ControlledVehicle car);

	void carRemoved(VehicleFactory model, ControlledVehicle car);

	void carsChanged(VehicleFactory model);

	/**
	 * The lanes of one car changed, with the lanes it had before.
	 */
	void carLanesChanged(VehicleFactory model, ControlledVehicle car, LaneControl lanes);

	/**
	 * Per-property change on one car, with the property and the value it had before.
	 */
	void carDefinitionChanged(VehicleFactory model, ControlledVehicle car, CarProperty property, Object value);

	/**
	 * A range of an interface's track pieces changed, from the given point.
	 */
	void trackPieceAdded(Controller controller, int point, int oldRange, int newRange);

}
