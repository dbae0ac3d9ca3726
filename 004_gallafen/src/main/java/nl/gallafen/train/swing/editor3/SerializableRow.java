package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ListTableModel;

/**
 * List table model without additional behaviour.
 */
class SerializableRow extends ListTableModel {

	/**
	 * The name differs from serialVersionUID, so serialization does not use this value.
	 */
	private static final long SERIAL_VERSION_ID = -1600992591686703541L;

}
