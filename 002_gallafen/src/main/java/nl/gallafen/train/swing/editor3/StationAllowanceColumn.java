package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.StationAllowance;
import nl.gallafen.util.Messages;

/**
 * Column of the station permission table; a column reads and edits one property of a station
 * allowance.
 */
abstract class StationAllowanceColumn extends Column<StationAllowance> {

	/**
	 * Create the column.
	 *
	 * @param key message key of the column title
	 */
	StationAllowanceColumn(String key) {
		super(Messages.get(key));
	}

	/**
	 * Columns show text unless a subclass says otherwise.
	 */
	public Class<?> getColumnClass() {
		return String.class;
	}

	/**
	 * The changed allowance, or null when the value changes nothing.
	 */
	public StationAllowance withValue(StationAllowance allowance, Object value) {
		return null;
	}

	/**
	 * Order of the rows when sorted on this column, or null when it can't be sorted.
	 */
	public Comparator<StationAllowance> comparator() {
		return null;
	}

	@Override
	public final Class getValueClass() {
		return getColumnClass();
	}

	@Override
	public final Object convertValue(StationAllowance allowance, Object value) {
		return withValue(allowance, value);
	}

	@Override
	public final Comparator getComparator() {
		return comparator();
	}
}
