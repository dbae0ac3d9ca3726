package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

/**
 * Column whose header is looked up from a text key, with String values by default.
 */
abstract class LocalizedColumn extends Column<CarRow> {

	public LocalizedColumn(String key) {
		super(Messages.getString(key));
	}

	@Override
	public Class<?> getValueClass() {
		return String.class;
	}

}
