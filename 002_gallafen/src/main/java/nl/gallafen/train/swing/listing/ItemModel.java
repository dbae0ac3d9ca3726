package nl.gallafen.train.swing.listing;

import java.util.Collection;

import javax.swing.ListModel;

/**
 * A list model of the items of a collection of the layout.
 */
public interface ItemModel extends ListModel {

	/**
	 * Shows the given items.
	 */
	void setItems(Collection items);

	/**
	 * Shows no items.
	 */
	void clear();
}
