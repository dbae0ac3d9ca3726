package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.Scope;

/**
 * Column of a table of editing states; a column reads and edits one property of a row.
 *
 * @param <T> type of the rows
 */
abstract class PropertyColumn<T> extends Column<T> {

	/**
	 * Create the column.
	 *
	 * @param title title of the column
	 */
	PropertyColumn(String title) {
		super(title);
	}

	public Class getColumnClass() {
		return Object.class;
	}

	/**
	 * The changed row, or null when the value changes nothing.
	 */
	public T withValue(T row, Object value) {
		return null;
	}

	/**
	 * What a change of this column repaints.
	 */
	public Scope getRowMode(T row) {
		return Scope.CELL;
	}

	@Override
	public final Class getValueClass() {
		return getColumnClass();
	}

	@Override
	public final Object convertValue(T row, Object value) {
		return withValue(row, value);
	}

	@Override
	public final Scope getScope(T row) {
		return getRowMode(row);
	}
}
