package nl.gallafen.train.swing.models.list;

import java.util.Collections;

import nl.gallafen.train.swing.list.ItemListModel;

/**
 * List of feedbacks for the feedback selectors; setItems replaces the whole list.
 */
public final class FeedbackList extends ItemListModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Empties the list.
	 */
	public void clear() {
		setItems(Collections.emptyList());
	}
}
