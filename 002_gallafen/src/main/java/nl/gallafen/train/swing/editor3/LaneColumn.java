package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

/**
 * Column of the lane table; a column reads and edits one property of a lane entry.
 */
abstract class LaneColumn extends Column<Object> {

	/**
	 * Create the column.
	 *
	 * @param headerTextCode message key of the column title
	 */
	LaneColumn(String headerTextCode) {
		super(Messages.get(headerTextCode));
	}

	/**
	 * Columns show text unless a subclass says otherwise.
	 */
	public Class getColumnClass() {
		return String.class;
	}

	public abstract Object getCellValue(Object row);

	/**
	 * The changed entry, or null when the value changes nothing; cells can't be edited unless a
	 * subclass says otherwise.
	 */
	public Object applyCellValue(Object row, Object value) {
		return null;
	}

	public boolean isCellEditable(Object row) {
		return false;
	}

	@Override
	public final Class getValueClass() {
		return getColumnClass();
	}

	@Override
	public final Object getValue(Object row) {
		return getCellValue(row);
	}

	@Override
	public final boolean isEditable(Object row) {
		return isCellEditable(row);
	}

	@Override
	public final Object convertValue(Object row, Object value) {
		return applyCellValue(row, value);
	}
}
