package nl.gallafen.train.swing.items.models;

import nl.gallafen.train.swing.model.list.ItemListModel;

/**
 * The feedbacks an editor offers to choose from; the editor fills it from the feedbacks of the
 * layout and empties it when it lets go of its item.
 */
public final class FeedbackListModel extends ItemListModel implements nl.gallafen.train.swing.table.source.FeedbackSource {

	private static final long serialVersionUID = 1L;

	/**
	 * Empties the list.
	 */
	public void clear() {

		clearItems();
	}
}
