package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

/**
 * A comparator to sort two rows on a column.
 * 
 * 
 */
class SortKeyComparator implements Comparator {

	/**
	 * Comparator over ValueFlag rows that delegates key extraction and ordering to a column.
	 */
	final SortableColumn column;

	/**
	 * Creates a sorting comparator for a specified column.
	 * 
	 * @param column
	 *            The column to sort on.
	 */
	SortKeyComparator(SortableColumn column) {
		this.column = column;
	}

	/**
	 * Compares two rows in the same column. Used when sorting columns for order.
	 * 
	 * @param slot1
	 *            The first row to check.
	 * @param slot2
	 *            The second row to check.
	 * @return A value indicating the order between the rows (negative, 0 or
	 *         positive).
	 */
	public int compareRows(ValueFlag slot1, ValueFlag slot2) {
		Comparable k1 = this.column.getSortKey(slot1);
		Comparable k2 = this.column.getSortKey(slot2);
		// The keys must be non-null and comparable with each other unless the column overrides
		// compareKeys.
		return this.column.compareKeys(k1, k2);
	}

	/**
	 * Compares two rows in the same column. Used when sorting columns for order.
	 * 
	 * @param o1
	 *            The first row to check.
	 * @param o2
	 *            The second row to check.
	 * @return A value indicating the order between the rows (negative, 0 or
	 *         positive).
	 */
	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments must be ValueFlag rows, otherwise a ClassCastException is thrown.
		return compareRows((ValueFlag) o1, (ValueFlag) o2);
	}
}
