package nl.gallafen.train.swing.editor5;

import nl.gallafen.util.Messages;
import nl.gallafen.swing.table.Column;

abstract class ColumnBase extends Column {
	@Override
	public Class getValueClass() {
		return String.class;
	}

	/**
	 * Column titles are message keys resolved through Messages.
	 */
	public ColumnBase(String columnName) {
		super(Messages.getString(columnName));
	}

	/**
	 * Only the prefix is translated; the suffix is appended as given.
	 */
	public ColumnBase(String prefix, String suffix) {
		super(Messages.getString(prefix) + suffix);
	}

	/**
	 * The row an edit of the cell makes of the item; null leaves the item as it was, which is what
	 * a column does unless it takes edits.
	 */
	public Object setValue(Object item, Object value) {
		return null;
	}

	/**
	 * An edit of the cell goes to {@link #setValue(Object, Object)}.
	 */
	@Override
	public Object getAggregate(Object item, Object value) {
		return setValue(item, value);
	}
}
