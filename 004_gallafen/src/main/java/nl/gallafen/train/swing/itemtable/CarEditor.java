package nl.gallafen.train.swing.itemtable;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.swing.settings.CarTypeSelector;

class CarEditor extends ItemEditor {
	/**
	 * The form carries a car type selector, which supplies the type for create and copy.
	 */
	private final ItemForm node = new ItemForm(Messages.getString("car"), new CarTypeSelector()); 	
	final CarPanel panel;

	CarEditor(CarPanel panel, Locomotive model) {
		super(model);
		this.panel = panel;
	}

	@Override
	public ItemForm getNode() {
		// The selector is set only when a car is being edited. Otherwise it keeps its earlier
		// value.
		if(this.fillNode(this.node)) {
			this.node.setValue(((Locomotive)model).getCarType());
		}
		return this.node;
	}

	public Locomotive createCar(String id, String desc) {
		// The car type comes from the form selector, not from the edited car.
		Locomotive item = ((LocomotiveFactory)this.panel.getStore()).createLocomotive(id, desc, (CarType)this.node.getValue(), true);
		// Length, weight, speed, train, max load and axle count are copied only when an existing
		// car is being edited.
		if(model != null) {
			this.copyAttributes(item);
		}
		return item;
	}
	
	/**
	 * This requires a non-null model, because copyAttributes reads from it.
	 */
	public void copyTo(Locomotive item) {
		item.setCarType((CarType)this.node.getValue());
		this.copyAttributes(item);
	}
	
	private void copyAttributes(Locomotive item) {
		item.setLength(((Locomotive)model).getLength());
		item.setWeight(((Locomotive)model).getWeight());	
		item.setSpeed2(((Locomotive)model).getSpeed2());
		item.setTrain(((Locomotive)model).getTrain());
		item.setMaxLoad(((Locomotive)model).getMaxLoad());		
		item.setAxleCount(((Locomotive)model).getAxleCount());		
	}
	
	@Override
	public void copyFrom(Configurable2 item) {
		this.copyTo((Locomotive)item);
	}
	
	@Override
	public Configurable2 create(String id, String desc) {
		return createCar(id, desc);
	}
}
