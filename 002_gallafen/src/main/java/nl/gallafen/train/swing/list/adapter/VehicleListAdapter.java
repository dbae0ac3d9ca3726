package nl.gallafen.train.swing.list.adapter;

import java.util.Collection;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.CarListener;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.swing.list.model.VehicleListModel;

/**
 * Listener of the cars of the layout that fills a vehicle list model of a view again when cars
 * are added or removed.
 */
public final class VehicleListAdapter extends ListUpdater implements CarListener {

	private final VehicleListModel vehicles;

	public VehicleListAdapter(VehicleListModel vehicles) {
		super(vehicles);
		this.vehicles = vehicles;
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
		vehicles.setItems((Collection) model.getItems());
	}
}
