package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.ObjectTableModel;

/**
 * Table model with no behaviour of its own beyond ObjectTableModel.
 */
class GridPanel extends ObjectTableModel {

	private static final long serialVersionUID = -2893866843329238288L;

	public GridPanel() {
	}

}
