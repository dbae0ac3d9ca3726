package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.model.TrainProperty;

/**
 * Told when a property of an item in the list changes.
 */
public interface ActiveTableListener {

	/**
	 * @param list the list that holds the item
	 * @param item the changed item
	 * @param property the property that changed
	 */
	void propertyChanged(TrainFactory list, Train item, TrainProperty property);
}
