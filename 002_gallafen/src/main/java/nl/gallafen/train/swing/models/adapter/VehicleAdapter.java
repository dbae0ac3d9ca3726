package nl.gallafen.train.swing.models.adapter;

import java.util.Collection;
import java.util.function.Consumer;

import javax.swing.ListModel;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.CarListener;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.swing.list.adapter.ListUpdater;
import nl.gallafen.train.swing.models.list.VehicleList;

/**
 * Listener of the car factory that keeps the vehicle list of a view in step with it.
 */
public class VehicleAdapter extends ListUpdater implements CarListener {

	private final Consumer<Collection> items;

	public VehicleAdapter(VehicleList model) {
		this(model, model::setItems);
	}

	/**
	 * Fills the list through the setter its model has.
	 */
	protected VehicleAdapter(ListModel model, Consumer<Collection> items) {
		super(model);
		this.items = items;
	}

	@Override
	public void carAdded(VehicleFactory factory, ControlledVehicle car) {
		reload(factory);
	}

	@Override
	public void carRemoved(VehicleFactory factory, ControlledVehicle car) {
		reload(factory);
	}

	@Override
	public void carsChanged(VehicleFactory factory) {
		reload(factory);
	}

	@Override
	public void carLanesChanged(VehicleFactory factory, ControlledVehicle car, LaneControl lanes) {
	}

	@Override
	public void carDefinitionChanged(VehicleFactory factory, ControlledVehicle car, CarProperty property, Object value) {
	}

	@Override
	public void trackPieceAdded(Controller controller, int point, int oldRange, int newRange) {
	}

	private void reload(VehicleFactory factory) {
		items.accept((Collection) factory.getItems());
	}
}
