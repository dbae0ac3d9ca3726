package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

/**
 * Column of the route item table; a column reads and edits one property of a route item.
 */
abstract class ItemColumnBase extends Column<Object> {

	/**
	 * Create the column.
	 *
	 * @param key message key of the column title
	 */
	ItemColumnBase(String key) {
		super(Messages.get(key));
	}

	/**
	 * Class of the values of this column.
	 */
	public Class getType() {
		return String.class;
	}

	/**
	 * The value this column shows for an item.
	 */
	protected abstract Object convert(Object item);

	/**
	 * The changed item, or null when the value changes nothing.
	 */
	protected Object apply(Object target, Object value) {
		return null;
	}

	@Override
	public final Class getValueClass() {
		return getType();
	}

	@Override
	public final Object getValue(Object item) {
		return convert(item);
	}

	@Override
	public final Object convertValue(Object item, Object value) {
		return apply(item, value);
	}
}
