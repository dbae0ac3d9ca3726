/*
 * Base column that keeps a fixed key, used by sortByColumn, apart from its header text looked up
 * from labelKey.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

abstract class KeyedColumn extends Column {
	private final String key;

	public KeyedColumn(String key, String labelKey) {
		super(Messages.getString(labelKey));
		this.key = key;
	}

	public String getKey() {
		return key;
	}

}
