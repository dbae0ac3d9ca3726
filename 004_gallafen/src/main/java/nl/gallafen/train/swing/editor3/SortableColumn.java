package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.swing.table.Column;
import nl.gallafen.common.Messages;

/**
 * An extended table column with ordering.
 * 
 * 
 */
public abstract class SortableColumn extends Column implements Comparator {

	/**
	 * The column header is taken from the message bundle using the given key.
	 */
	public SortableColumn(String labelKey) {
		super(Messages.getString(labelKey));
	}

	@Override
	public abstract Class getValueClass();

	/**
	 * Sort key for a row, taken from the row's wrapped value.
	 */
	public Comparable getSortKey(ValueFlag trainState) {
		return extractKey(trainState.getValue());
	}

	public Comparable extractKey(Object value) {
		// The default has no key; subclasses override this. Comparing null keys with compareKeys
		// throws NullPointerException.
		return null;
	}

	public int getDefaultDirection() {
		// Boolean columns sort in descending order by default (-1); all others use 0.
		return Boolean.class.isAssignableFrom(getValueClass()) ? -1 : 0;
	}

	/**
	 * Gets a comparator to sort rows based on this column.
	 * 
	 * @return The comparator.
	 */
	@Override
	public Comparator getComparator() {
		return new SortKeyComparator(this);
	}

	public int compareKeys(Comparable k1, Comparable k2) {
		return k1.compareTo(k2);
	}

	/**
	 * Gets the value for a column.
	 * 
	 * @param row
	 *            The row object.
	 * 
	 * @return The cell value.
	 */
	@Override
	public Object getValue(Object row) {
		// Rows must be ValueFlag instances; the cell shows the sort key rather than the raw value.
		return getSortKey((ValueFlag) row);
	}

	/**
	 * Compares two sort keys for order.
	 * 
	 * @param o1
	 *            The first key to check.
	 * @param o2
	 *            The second key to check.
	 * @return A value indicating the order between the keys.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		// Here the arguments are sort keys, not rows; rows go through getComparator.
		return compareKeys((Comparable) o1, (Comparable) o2);
	}
}
