package nl.gallafen.train.swing.table;

import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.DeviceRegistry;

/**
 * Told when a property of an item in the list changes.
 */
public interface ControllerTableListener {

	/**
	 * @param list the list that holds the item
	 * @param item the changed item
	 * @param property the property that changed
	 */
	void propertyChanged(DeviceRegistry list, Controller item, ControlAttribute property);
}
