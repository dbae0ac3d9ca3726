package nl.gallafen.train.swing.items.model;

import nl.gallafen.train.swing.view.AccessoryView;

/**
 * List of the transfer tables to choose from.
 */
public class TransferTableModel extends ChoiceModel implements AccessoryView {

	private static final long serialVersionUID = 1L;
}
