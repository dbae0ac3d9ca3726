package nl.gallafen.train.swing.items.models;

import nl.gallafen.swing.list.ItemListModel;

/**
 * The accessories an editor offers to choose from; the editor fills it from the accessories of the
 * layout and empties it when it lets go of its item.
 */
public final class AccessoryListModel extends ItemListModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Empties the list.
	 */
	public void clear() {

		clearItems();
	}

	/**
	 * Empties the list when the editor closes.
	 */
	public void dispose() {

		clearItems();
	}
}
