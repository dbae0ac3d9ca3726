package nl.gallafen.train.swing.lists.model;

import nl.gallafen.train.swing.items.model.ChoiceModel;

/**
 * List of the wagons to choose from.
 */
public class WagonListModel extends ChoiceModel {

	private static final long serialVersionUID = 1L;
}
