package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.Scope;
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

	/**
	 * The row an edit of the cell makes; null leaves the row as it was, which is what a column does
	 * unless it takes edits.
	 */
	public CarRow setValue(CarRow row, Object value) {
		return null;
	}

	/**
	 * An edit of the cell goes to {@link #setValue(CarRow, Object)}.
	 */
	@Override
	public Object getAggregate(CarRow row, Object value) {
		return setValue(row, value);
	}

	/**
	 * How far an edit of the cell reaches; by default as the column's scope.
	 */
	public Scope getEditMode(CarRow row) {
		return super.getScope(row);
	}

	@Override
	public Scope getScope(CarRow row) {
		return getEditMode(row);
	}
}
