package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.ItemProperty;

/**
 * Empty defaults for the callbacks on the cars of a car factory; a subclass overrides those it
 * needs.
 */
public class ModelAdapter {

	/** A car was added. */
	public void onAdded(CarFactory factory, Accessory2 car) {
	}

	/** A car was replaced by another of the same name. */
	protected void onReplaced(CarFactory factory, Accessory2 car) {
	}

	/** A car was removed. */
	protected void onRemoved(CarFactory factory, Accessory2 car) {
	}

	/** The factory's cars were loaded anew. */
	protected void onSelect(CarFactory factory) {
	}

	/** A property of a car changed from the given value. */
	public void onValueChanged(CarFactory factory, Accessory2 car, ItemProperty property, Object previous) {
	}

	/** A property of a car changed. */
	protected void onPropertyChanged(CarFactory factory, Accessory2 car, ItemProperty property) {
	}
}
