package nl.gallafen.train.swing.accessory.filter;

import nl.gallafen.train.swing.model.list.ItemListModel;

/**
 * The accessories an editor offers to choose from; the editor fills it from the accessories of the
 * layout and empties it when it lets go of its item.
 */
public final class ValueType extends ItemListModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Empties the list.
	 */
	public void clear() {

		clearItems();
	}
}
