package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

/**
 * Column of the permission table; a column reads and edits one property of a permission entry.
 */
abstract class EntryColumnBase extends Column<Object> {

	/**
	 * Create the column.
	 *
	 * @param key message key of the column title
	 */
	EntryColumnBase(String key) {
		super(Messages.get(key));
	}

	/**
	 * Columns show text unless a subclass says otherwise.
	 */
	public Class getColumnClass() {
		return String.class;
	}

	/**
	 * The value this column shows for an entry.
	 */
	public abstract Object convert(Object entry);

	/**
	 * The changed entry, or null when the value changes nothing.
	 */
	public Object apply(Object target, Object value) {
		return null;
	}

	@Override
	public final Class getValueClass() {
		return getColumnClass();
	}

	@Override
	public final Object getValue(Object entry) {
		return convert(entry);
	}

	@Override
	public final Object convertValue(Object entry, Object value) {
		return apply(entry, value);
	}
}
