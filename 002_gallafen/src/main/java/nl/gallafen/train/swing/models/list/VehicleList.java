package nl.gallafen.train.swing.models.list;

import java.util.Collections;

import nl.gallafen.train.swing.list.ItemListModel;

/**
 * List model of the vehicles that a selector offers, in the order they were given.
 */
public final class VehicleList extends ItemListModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Empties the list.
	 */
	public void clear() {
		setItems(Collections.emptyList());
	}
}
