package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.model.WagonProperty;

/**
 * Told when a property of an item in the list changes.
 */
public interface WagonTableListener {

	/**
	 * @param list the list that holds the item
	 * @param item the changed item
	 * @param property the property that changed
	 */
	void propertyChanged(WagonFactory list, TrainVehicle item, WagonProperty property);
}
