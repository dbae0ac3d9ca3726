package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.swing.table.Column;

/**
 * Column over rows of type T. An edit is handed to {@link #withValue(Object, Object)}, which gives
 * the changed row or null when nothing changes.
 *
 * @param <T> row type
 */
abstract class ColumnBinding<T> extends Column<T> {

	ColumnBinding(final String key) {
		super(key);
	}

	/**
	 * @return the class of the values shown in this column
	 */
	public abstract Class<?> getColumnClass();

	@Override
	public Class getValueClass() {
		return getColumnClass();
	}

	/**
	 * The default changes nothing.
	 *
	 * @param row   old row
	 * @param value entered value
	 * @return the changed row, or null when nothing changes
	 */
	public T withValue(final T row, final Object value) {
		return null;
	}

	@Override
	public Object convertValue(final T row, final Object value) {
		return withValue(row, value);
	}

	/**
	 * @return the order of the rows by this column, or null when the column does not sort
	 */
	public Comparator<T> comparator() {
		return null;
	}

	@Override
	public Comparator getComparator() {
		return comparator();
	}
}
