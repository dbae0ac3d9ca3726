package nl.gallafen.train.swing.tables;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

/**
 * Base class for text columns.
 */
public abstract class LabelColumn extends Column {

	/**
	 * Creates an instance.
	 */
	public LabelColumn() {
		// An empty header is used directly, with no message lookup.
		super("");
	}
	
	/**
	 * Creates an instance.
	 * @param key the column key
	 */
	public LabelColumn(String key) {
		// The header is resolved from the message key once, at construction.
		super(Messages.getString(key));
	}

	@Override
	public Class getValueClass() {
		return String.class;
	}

}
