/*
 * Edits or creates cars through a form with a CarTypeSelector. getNode fills in name, description
 * and car type from the edited car. createCar has the panel's store, cast to LocomotiveListener,
 * create the car with the form's type and true. It then copies the shared attributes from the
 * edited car, if there is one. copyTo sets the form's type on an existing car and copies the same
 * attributes.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.swing.settings.CarTypeSelector;

class CarEditor extends ItemEditor {
	private final ItemForm node = new ItemForm(Messages.getString("car"), new CarTypeSelector()); 	
	final CarPanel panel;

	CarEditor(CarPanel panel, LayoutCar model) {
		super(model);
		this.panel = panel;
	}

	@Override
	public ItemForm getNode() {
		if(this.fillNode(this.node)) {
			this.node.setExtra(((LayoutCar)model).getCarType());
		}
		return this.node;
	}

	public LayoutCar createCar(String name, String desc) {
		LayoutCar item = ((LocomotiveListener)this.panel.getStore()).createLocomotive(name, desc, (CarType)this.node.getExtra(), true);
		// The guard is needed because copyAttributes reads every value from model and would throw
		// NullPointerException on null.
		if(model != null) {
			this.copyAttributes(item);
		}
		return item;
	}
	
	public void copyTo(LayoutCar item) {
		item.setCarType((CarType)this.node.getExtra());
		this.copyAttributes(item);
	}
	
	/**
	 * Shared by createCar and copyTo. The car type is handled separately because createCar passes
	 * it at creation, while copyTo sets it afterwards.
	 */
	private void copyAttributes(LayoutCar item) {
		item.setLength(((LayoutCar)model).getLength());
		item.setWeight(((LayoutCar)model).getWeight());	
		item.setSpeed2(((LayoutCar)model).getSpeed2());
		item.setSpeedInfo(((LayoutCar)model).getTrain());
		item.setMaxLoad(((LayoutCar)model).getMaxLoad());		
		item.setAxleCount(((LayoutCar)model).getAxleCount());		
	}
	
	@Override
	public void copyInto(Configurable2 item) {
		this.copyTo((LayoutCar)item);
	}
	
	@Override
	public Configurable2 create(String name, String desc) {
		return createCar(name, desc);
	}
}
