package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;

/**
 * Told when a property of an item in the list changes.
 */
public interface LocomotiveTableListener {

	/**
	 * @param list the list that holds the item
	 * @param item the changed item
	 * @param property the property that changed
	 */
	void propertyChanged(LocomotiveFactory list, DecoderLocomotive item, Attribute property);
}
