package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

/**
 * Column titled by a message key.
 */
abstract class ColumnBase2 extends Column {

	/**
	 * The header key is looked up through Messages; an empty key gives an empty title.
	 */
	ColumnBase2(final String headerKey) {
		super(headerKey.isEmpty() ? "" : Messages.getString(headerKey));
	}
}
