/*
 * Edits a car shunt action by placing a car selector before the event value controls of
 * RouteItemPanel. buildSnapshot joins the selected car with the panel's current EventValue and the
 * owner's timing into a CarShunt. applySnapshot sets the car and the value back from a stored one.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.CarShunt;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.EventType2;
import nl.gallafen.train.model.EventValue;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.controls.elements.DeviceSelector;
import nl.gallafen.train.swing.models.lists.CarModel;

/**
 * Manupulate event when using car shunt event.
 *
 */
final class CarShuntItem extends RouteItemPanel {

	private final DeviceSelector carHandle = DeviceSelector.create("car");

	final PanelContext owner ;
	
	/**
	 * Create event for use of car shunting.
	 * 
	 * @param owner input panel owner
	 * @param model car model
	 */
	public CarShuntItem(PanelContext owner, CarModel model) {
		// RouteItemPanel receives the five event types this shunt panel works with, from STOP to
		// DISTANCE.
		super(owner,EventType2.STOP,EventType2.HALT,EventType2.STEP,EventType2.SPEED,EventType2.DISTANCE);

		this.owner = owner ;

		this.carHandle.setModel(model);
		this.carHandle.addListener(this);
	}

	public ActionType type() {
		return ActionType.CAR_SHUNT ;
	}

	@Override
	protected void addControls(FormBuilder l) {
		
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
	public CarShunt buildSnapshot() {
		
		ControlledVehicle vehicle = (ControlledVehicle) this.carHandle.getSelected();
		// getItem comes from RouteItemPanel and returns the event value edited there.
		EventValue value = getItem();

		return new CarShunt(vehicle,value,this.owner.getTiming());
	}

	@Override
	public void applySnapshot(Action2 value) {

		// Values that are not a CarShunt leave both the car and the event value unchanged.
		if (value instanceof CarShunt) {
			CarShunt cs = (CarShunt) value ;

			this.carHandle.setSelected(cs.getVehicle());
			// setItem hands the stored event value back to RouteItemPanel's controls.
			setItem(cs.getValue());
		}
	}

	@Override
	public Action2 snapshot() {
		return buildSnapshot();
	}
	
	@Override
	public Object typeValue() {
		return type();
	}
}
