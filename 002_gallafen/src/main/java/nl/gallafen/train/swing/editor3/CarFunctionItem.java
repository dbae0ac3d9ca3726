/*
 * Edits an action that switches a function of one car by adding a car selector to the function,
 * state and duration controls of FunctionBase. buildCarFunctionAction pairs the selected car with
 * FunctionBase's ChannelBinding and the owner's timing. applySnapshot does the reverse for a
 * stored CarFunctionAction.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.CarFunctionAction;
import nl.gallafen.train.model.ChannelBinding;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.swing.controls.elements.DeviceSelector;
import nl.gallafen.train.swing.models.lists.CarModel;

/**
 * Manipulate event value of a car level function.
 *
 */
final class CarFunctionItem extends FunctionBase {

	private final DeviceSelector carHandle = DeviceSelector.create("car");
	
	final PanelContext owner ;
	
	/**
	 * Create event to switch a car function.
	 * 
	 * @param owner input panel owner
	 * @param model car model
	 */
	public CarFunctionItem(PanelContext owner, CarModel model) {
		// The function choices come from the catalogue for the car vehicle kind.
		super(owner, FunctionCatalog.forKind(VehicleType2.CAR));

		this.owner = owner ;

		this.carHandle.setModel(model);
		this.carHandle.addListener(this);
	}

	public ActionType type() {
		return ActionType.CAR_FUNCTION ;
	}

	@Override
	protected void addControls(FormBuilder l) {
		
		// FunctionBase.buildLayout calls this before it adds its own controls, so the car row
		// comes first.
		l.add(this.carHandle.getLabel());
		l.addField(this.carHandle.getComponent());
	}

	@Override
	public void setEditable(boolean ena) {
		
		super.setEditable(ena);
		
		this.carHandle.setEditable(ena);
	}

	/**
	 * Get current state.
	 * @return current state
	 */
	public CarFunctionAction buildCarFunctionAction() {
		
		ControlledVehicle vehicle = (ControlledVehicle) this.carHandle.getSelected();
		// The binding holds the duration in milliseconds; for example, 1.5 seconds in the field
		// becomes 1500.
		ChannelBinding binding = buildSnapshot();
		
		return new CarFunctionAction(vehicle,binding,this.owner.getTiming());
	}

	@Override
	public void applySnapshot(Action2 value) {

		if (value instanceof CarFunctionAction) {
			CarFunctionAction cf = (CarFunctionAction) value ;

			this.carHandle.setSelected(cf.getVehicle());
			
			// The vehicle is set first. FunctionBase's ChannelBinding overload then restores
			// function, state and duration, converting milliseconds back to seconds.
			applySnapshot(cf.getBinding());
		}
	}

	@Override
	public Action2 snapshot() {
		return buildCarFunctionAction();
	}
	
	@Override
	public Object typeValue() {
		return type();
	}
}
