package nl.gallafen.train.swing.tables;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

/**
 * Base class for text columns.
 */
public abstract class TextColumn extends Column {

	/**
	 * Creates an instance.
	 */
	public TextColumn() {
		// An empty header is used as is, without looking up any message key.
		super("");
	}
	
	/**
	 * Creates an instance.
	 * @param key the column key
	 */
	public TextColumn(String key) {
		// The header is the localized text for the key, looked up once when the column is built.
		super(Messages.getString(key));
	}

	@Override
	public Class getValueClass() {
		return String.class;
	}

}
