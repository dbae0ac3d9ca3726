/*
 * Edits or creates trains through a form with a TrainTypeSelector. getNode fills in name,
 * description and purpose from the edited vehicle. createTrain has the panel's VehicleManager
 * create a vehicle with the form's purpose and true. When an edited vehicle exists, it then copies
 * the detected flag and maximum speed. copyTo sets the form's purpose on an existing vehicle and
 * copies the same two values.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.TrainPurpose;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleManager;
import nl.gallafen.train.swing.type.TrainTypeSelector;

class TrainEditor extends ItemEditor {
	private final ItemForm node = new ItemForm(Messages.getString("train"), new TrainTypeSelector()); 	
	final TrainBuilder panel;

	TrainEditor(TrainBuilder panel, Vehicle model) {
		super(model);
		this.panel = panel;
	}

	@Override
	public ItemForm getNode() {
		if(this.fillNode(this.node)) {
			this.node.setExtra(((Vehicle)model).getType());
		}
		return this.node;
	}

	public Vehicle createTrain(String name, String desc) {
		// The purpose comes from the form, so a changed selection applies to the new train.
		Vehicle item = ((VehicleManager)this.panel.getStore()).createVehicle(name, desc, (TrainPurpose)this.node.getExtra(), true);
		if(model != null) {
			this.copyAttributes(item);
		}
		return item;
	}
	
	public void copyTo(Vehicle item) {
		item.setType((TrainPurpose)this.node.getExtra());
		this.copyAttributes(item);
	}
	
	/**
	 * Shared by createTrain and copyTo; each of them sets the purpose separately.
	 */
	private void copyAttributes(Vehicle item) {
		item.setDetected(((Vehicle)model).isDetected());
		item.setMaxSpeed(((Vehicle)model).getMaxSpeed());	
	}

	public void copyInto(Configurable2 item) {
		this.copyTo((Vehicle)item);
	}
	
	public Configurable2 create(String name, String desc) {
		return createTrain(name, desc);
	}
}
