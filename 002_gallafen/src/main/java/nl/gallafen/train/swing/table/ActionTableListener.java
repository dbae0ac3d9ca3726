package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.model.ItemProperty;

/**
 * Told when a property of an item in the list changes.
 */
public interface ActionTableListener {

	/**
	 * @param list the list that holds the item
	 * @param item the changed item
	 * @param property the property that changed
	 */
	void propertyChanged(ActionFactory list, ActionElement item, ItemProperty property);
}
