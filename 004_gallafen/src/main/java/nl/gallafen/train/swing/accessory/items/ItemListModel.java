package nl.gallafen.train.swing.accessory.items;

import nl.gallafen.train.swing.items.model.FeedbackModel;

/**
 * List of the feedbacks an accessory can be given.
 */
public class ItemListModel extends FeedbackModel {

	private static final long serialVersionUID = 1L;
}
