/*
 * Base for columns whose values are strings; the header is empty or the message text for the given
 * key.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

/**
 * Column that presents values as constant strings.
 */
abstract class StringColumn extends Column {

	public StringColumn() {
		super("");
	}

	public StringColumn(String key) {
		super(Messages.getString(key));
	}

	@Override
	public Class getValueClass() {
		return String.class;
	}

}
