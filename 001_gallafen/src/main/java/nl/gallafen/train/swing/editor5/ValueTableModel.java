package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.ObjectTableModel;

/**
 * Table model of the speed limits of a lane: one row a position with its maximum speed.
 */
final class ValueTableModel extends ObjectTableModel {

	private static final long serialVersionUID = 1L;

	final SpeedPanel2 owner;

	ValueTableModel(final SpeedPanel2 owner) {
		this.owner = owner;
	}
}
