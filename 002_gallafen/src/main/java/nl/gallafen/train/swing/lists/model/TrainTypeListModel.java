package nl.gallafen.train.swing.lists.model;

import nl.gallafen.train.swing.items.model.ChoiceModel;

/**
 * List of the train types to choose from.
 */
public class TrainTypeListModel extends ChoiceModel {

	private static final long serialVersionUID = 1L;
}
