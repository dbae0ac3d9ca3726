package nl.gallafen.train.swing.view.model;

import nl.gallafen.train.swing.items.model.FeedbackModel;

/**
 * List of the outputs (feedbacks) to choose from.
 */
public class OutputModel extends FeedbackModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Removes all outputs from the list.
	 */
	public void clearItems() {
		clear();
	}
}
