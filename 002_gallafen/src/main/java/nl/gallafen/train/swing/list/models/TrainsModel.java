package nl.gallafen.train.swing.list.models;

import nl.gallafen.train.swing.model.list.ItemListModel;

/**
 * The relays an editor offers to choose from: the ones a booster may be switched through. The
 * editor fills it from the relays of the layout and empties it when it lets go of its item.
 */
public final class TrainsModel extends ItemListModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Empties the list.
	 */
	public void clear() {
		clearItems();
	}
}
