package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.BoosterProvider;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.LocomotiveItem;
import nl.gallafen.train.model.LocomotiveProperty;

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

	/**
	 * Told when a property of a locomotive item of the layout changes; does nothing unless the
	 * listener shows such items.
	 * @param list the list that holds the item
	 * @param item the changed item
	 * @param property the property that changed
	 */
	default void onUpdated(BoosterProvider list, LocomotiveItem item, LocomotiveProperty property) {
	}
}
