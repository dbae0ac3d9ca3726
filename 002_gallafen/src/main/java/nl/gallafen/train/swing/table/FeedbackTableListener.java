package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;

/**
 * Told when a property of an item in the list changes.
 */
public interface FeedbackTableListener {

	/**
	 * @param list the list that holds the item
	 * @param item the changed item
	 * @param property the property that changed
	 */
	void propertyChanged(FeedbackManager2 list, RailItem item, FeedbackProperty property);
}
