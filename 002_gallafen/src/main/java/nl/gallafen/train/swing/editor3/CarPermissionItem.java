/*
 * Edits an action that allows or forbids one car in one lane. The add or remove edit action held
 * by ActionEditor stands for the permission. buildSnapshot reads the car, the lane and the mapped
 * permission into a CarPermissionAction stamped with the owner's timing. applySnapshot sets the
 * car, the lane and the edit action back from a stored one.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.CarPermissionAction;
import nl.gallafen.train.model.EditAction;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.Permission;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.controls.elements.DeviceSelector;
import nl.gallafen.train.swing.controls.elements.LaneSelector;
import nl.gallafen.train.swing.models.lists.CarModel;
import nl.gallafen.train.swing.models.lists.LaneModel;

/**
 * Manipulate event value that manages car permissions.
 *
 */
final class CarPermissionItem extends ActionEditor {

	private final DeviceSelector carHandle = DeviceSelector.create("car");
	private final LaneSelector laneHandle ;
	
	/**
	 * Kept so the timing is read from the owner each time a snapshot is built.
	 */
	final PanelContext owner ;
	
	/**
	 * Create event to manage car permission in a lane.
	 * 
	 * @param owner input panel owner
	 * @param carModel available cars
	 * @param laneModel available lanes
	 */
	public CarPermissionItem(PanelContext owner, CarModel carModel, LaneModel laneModel) {
		super(owner);
		
		this.owner = owner ;
		
		this.carHandle.setModel(carModel);
		this.carHandle.addListener(this);
		
		// buildSnapshot casts the lane selection to Turnout, so this model is expected to hold
		// Turnout values.
		this.laneHandle = LaneSelector.create("lane");
		this.laneHandle.setModel(laneModel);
		this.laneHandle.addListener(this);
	}

	public ActionType type() {
		return ActionType.CAR_PERMISSION ;
	}

	@Override
	protected void addControls(FormBuilder l) {
		
		l.add(this.carHandle.getLabel());
		l.addField(this.carHandle.getComponent());
		
		l.add(this.laneHandle.getLabel());
		l.addField(this.laneHandle.getComponent());
	}

	@Override
	public void setEditable(boolean ena) {

		// Calling super first makes the base class's controls follow the same editable flag as the
		// car and lane selectors.
		super.setEditable(ena);
		
		this.carHandle.setEditable(ena);
		this.laneHandle.setEditable(ena);
	}

	/**
	 * Get current state.
	 * @return current state
	 */
	public CarPermissionAction buildSnapshot() {
		
		ControlledVehicle vehicle = (ControlledVehicle) this.carHandle.getSelected();
		Turnout lane = (Turnout) this.laneHandle.getSelected();

		return new CarPermissionAction(vehicle,lane,getPermissionKind(), this.owner.getTiming() );
	}

	@Override
	public void applySnapshot(Action2 value) {

		// Values of any other Action2 type leave the car, lane and edit action unchanged.
		if (value instanceof CarPermissionAction) {
			CarPermissionAction cp = (CarPermissionAction) value ;
			
			// getRef restores the car, and getSideRef restores the lane.
			this.carHandle.setSelected(cp.getRef());
			this.laneHandle.setSelected(cp.getSideRef());
			setPermissionKind(cp.getPermissionKind());
		}
	}

	/**
	 * The permission the edit action of the base class gives: adding the lane allows it, removing
	 * it forbids it.
	 */
	private Permission getPermissionKind() {
		return getEditAction() == EditAction.REMOVE ? Permission.FORBID : Permission.ALLOW;
	}

	/**
	 * Reverses getPermissionKind: FORBID gives REMOVE and any other kind gives ADD, so ALLOW
	 * round-trips through ADD back to ALLOW.
	 */
	private void setPermissionKind(Permission kind) {
		setEditAction(kind == Permission.FORBID ? EditAction.REMOVE : EditAction.ADD);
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
