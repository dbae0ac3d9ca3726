package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationFactory;
import nl.gallafen.train.model.StationField;

/**
 * Told when a property of an item in the list changes.
 */
public interface StationTableListener {

	/**
	 * @param list the list that holds the item
	 * @param item the changed item
	 * @param property the property that changed
	 */
	void propertyChanged(StationFactory list, StationData item, StationField property);
}
