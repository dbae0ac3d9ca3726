package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.Turnout;

/**
 * Told when a property of an item in the list changes.
 */
public interface LaneTableListener {

	/**
	 * @param list the list that holds the item
	 * @param item the changed item
	 * @param property the property that changed
	 */
	void propertyChanged(LaneVisitor list, Turnout item, LaneProperty property);
}
