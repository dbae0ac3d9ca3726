package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

/**
 * Column of the lane and block side tables, titled by a resource key. The cell shows what
 * {@link #valueOf(Object)} gives for the row and sorts with {@link #comparator()}.
 */
abstract class SideColumnBase extends Column<Object> {

	SideColumnBase(String key) {
		super(Messages.get(key));
	}

	public Class getType() {
		return Object.class;
	}

	/**
	 * Null leaves the column to the table's default order.
	 */
	public Comparator comparator() {
		return null;
	}

	/**
	 * The row itself unless a column shows one of its properties.
	 */
	public Object valueOf(Object row) {
		return row;
	}

	@Override
	public Class getValueClass() {
		return getType();
	}

	@Override
	public Comparator getComparator() {
		return comparator();
	}

	@Override
	public Object getValue(Object row) {
		return valueOf(row);
	}
}
