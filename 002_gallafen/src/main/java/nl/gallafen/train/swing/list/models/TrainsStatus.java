package nl.gallafen.train.swing.list.models;

import nl.gallafen.train.swing.model.list.ItemListModel;

/**
 * The feedbacks an editor offers to choose from: the ones that may report the state of a booster.
 * The editor fills it from the feedbacks of the layout and empties it when it lets go of its item.
 */
public final class TrainsStatus extends ItemListModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Empties the list.
	 */
	public void clear() {
		clearItems();
	}
}
