package nl.gallafen.train.swing.view.model;

import nl.gallafen.train.swing.items.model.ChoiceModel;

/**
 * List of the outputs (feedbacks) to choose from.
 */
public class OutputModel extends ChoiceModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Removes all outputs from the list.
	 */
	public void clearItems() {
		clear();
	}
}
