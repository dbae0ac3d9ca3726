/*
 * Orders rows by value. When limit is positive, rows whose side reverses the start are mirrored to
 * limit − value + length, so they sort as the start column shows them when limit is the panel
 * speed.
 */
package nl.gallafen.train.swing.editor5;

import java.util.Comparator;

class ValueComparator implements Comparator {
	ValueComparator(BlockTrainsPanel blockTrains, final float length) {
		this.owner = blockTrains;
		this.limit = length;
	}

	public int compareValues(RowModel p1, RowModel p2) {
		return Float.compare(sortKey(p1), sortKey(p2));
	}

	private float sortKey(RowModel pair) {
		float val = pair.getValue();
		// NaN stays NaN, which Float.compare puts after every number.
		if (Float.isNaN(val)) {
			return val;
		}
		if (limit <= 0) {
			return val;
		}
		if (pair.getState().reversesStart()) {
			return limit - val + pair.getLength();
		}
		return val;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareValues((RowModel) o1, (RowModel) o2);
	}

	final BlockTrainsPanel owner;
	final float limit;
}
