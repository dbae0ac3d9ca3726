package nl.gallafen.train.swing.inventory.model;

import nl.gallafen.swing.list.ItemListModel;

/**
 * The routes a car editor offers to choose from; the editor fills it from the route factory when
 * it is attached and empties it when it is detached.
 */
public final class RouteListModel extends ItemListModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Empties the list.
	 */
	public void clear() {

		clearItems();
	}
}
