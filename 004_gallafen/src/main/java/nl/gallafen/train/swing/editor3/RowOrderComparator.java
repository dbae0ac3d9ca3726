package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

/**
 * Orders the rows of a table panel by their items, in the panel's sort order.
 */
class RowOrderComparator implements Comparator {
	final SpeedOption order;

	RowOrderComparator(SpeedOption order) {
		this.order = order;
	}

	public int compare(Object o1, Object o2) {
		return order.compare(((Throttle) o1).getItem(), ((Throttle) o2).getItem());
	}
}
