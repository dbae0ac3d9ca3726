package nl.gallafen.train.swing.table;

import java.util.Collection;

import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.TrackElement;

/**
 * Keeps the rows of a table in step with a list of accessories: told when accessories are added or
 * removed, and when a property of one changes.
 */
public interface TrackRowListener {

	/**
	 * @param list the list that holds the item
	 * @param item the changed item
	 * @param property the property that changed
	 */
	void propertyChanged(AccessoryFactory2 list, TrackElement item, ConfigField property);

	/**
	 * Adds a row for the item.
	 */
	void addRow(Object item);

	/**
	 * Removes the row of the item; an item that has no row is ignored.
	 */
	void removeRow(Object item);

	/**
	 * Replaces all rows by rows for the given items, in their order.
	 */
	void setRows(Collection items);
}
