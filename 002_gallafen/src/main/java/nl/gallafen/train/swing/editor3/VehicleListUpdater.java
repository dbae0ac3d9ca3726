package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.CarListener;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.swing.list.adapter.ListUpdater;
import nl.gallafen.train.swing.list.model.VehicleListModel;

/**
 * Keeps the vehicle list of the vehicles panel in step with the car factory.
 */
class VehicleListUpdater extends ListUpdater implements CarListener {

	final VehiclesPanel owner;

	VehicleListUpdater(final VehiclesPanel owner, final VehicleListModel model) {
		super(model);
		this.owner = owner;
	}

	@Override
	public void carAdded(VehicleFactory model, ControlledVehicle car) {
		reload(model);
	}

	@Override
	public void carRemoved(VehicleFactory model, ControlledVehicle car) {
		reload(model);
	}

	@Override
	public void carsChanged(VehicleFactory model) {
		reload(model);
	}

	@Override
	public void carLanesChanged(VehicleFactory model, ControlledVehicle car, LaneControl lanes) {
	}

	@Override
	public void carDefinitionChanged(VehicleFactory model, ControlledVehicle car, CarProperty property, Object value) {
	}

	@Override
	public void trackPieceAdded(Controller controller, int point, int oldRange, int newRange) {
	}

	private void reload(VehicleFactory model) {
		((VehicleListModel) getModel()).setItems((Collection) model.getItems());
	}
}
