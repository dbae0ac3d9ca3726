package nl.gallafen.train.swing.items.model;

import nl.gallafen.train.swing.view.AccessoryView;

/**
 * List of the decouplers to choose from.
 */
public class DecouplerModel extends ChoiceModel implements AccessoryView {

	private static final long serialVersionUID = 1L;
}
