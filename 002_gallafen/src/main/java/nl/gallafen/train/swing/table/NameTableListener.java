package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainRoster;

/**
 * Told when a property of an item in the list changes.
 */
public interface NameTableListener {

	/**
	 * @param list the list that holds the item
	 * @param item the changed item
	 * @param property the property that changed
	 */
	void propertyChanged(TrainRoster list, Train2 item, TrainProperty2 property);
}
