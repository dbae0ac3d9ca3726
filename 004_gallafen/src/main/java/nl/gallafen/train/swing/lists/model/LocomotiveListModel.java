package nl.gallafen.train.swing.lists.model;

import nl.gallafen.train.swing.items.model.ItemModel;

/**
 * List of the locomotives to choose from.
 */
public class LocomotiveListModel extends ItemModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Lets go of the locomotives offered.
	 */
	public void dispose() {
		clear();
	}
}
