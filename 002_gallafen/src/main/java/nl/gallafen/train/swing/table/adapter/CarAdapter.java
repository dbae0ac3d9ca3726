package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.CarListener;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps the car table of an editor up to date with the cars of a layout.
 */
public class CarAdapter extends RowAdapter<VehicleFactory, ControlledVehicle> implements CarListener {

	public CarAdapter(AbstractTableModel2 table) {
		super(table);
	}

	@Override
	public void carAdded(VehicleFactory model, ControlledVehicle car) {
		addRow(car);
	}

	@Override
	public void carRemoved(VehicleFactory model, ControlledVehicle car) {
		removeRow(car);
	}

	@Override
	public void carsChanged(VehicleFactory model) {
		reloadRows(model);
	}

	@Override
	public void carLanesChanged(VehicleFactory model, ControlledVehicle car, LaneControl lanes) {
		updateRow(car, null);
	}

	@Override
	public void carDefinitionChanged(VehicleFactory model, ControlledVehicle car, CarProperty property, Object value) {
		updateRow(car, property);
	}

	/**
	 * The track pieces of the controller are not shown in the table.
	 */
	@Override
	public void trackPieceAdded(Controller controller, int point, int oldRange, int newRange) {
	}
}
