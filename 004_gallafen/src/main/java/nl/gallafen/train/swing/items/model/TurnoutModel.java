package nl.gallafen.train.swing.items.model;

import nl.gallafen.train.swing.view.AccessoryView;

/**
 * List of the turnouts to choose from.
 */
public class TurnoutModel extends ChoiceModel implements AccessoryView {

	private static final long serialVersionUID = 1L;
}
