package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.InterfaceProperty;

/**
 * Told when a property of an item in the list changes.
 */
public interface InterfaceTableListener {

	/**
	 * @param list the list that holds the item
	 * @param item the changed item
	 * @param property the property that changed
	 */
	void propertyChanged(ControlCollection list, InterfaceConfig item, InterfaceProperty property);
}
