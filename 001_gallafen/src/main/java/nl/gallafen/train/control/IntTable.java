package nl.gallafen.train.control;

/** Table of integers for fast lookup.
 *
 *  <p>The table must be sorted with smallest first.
 *  <p>Lookup is a binary search. */
public final class IntTable {

	private final int[] values;

	public IntTable(int... values) {
		this.values = values;
	}

	/** Returns the last index in the table. */
	public int getLastIndex() {
		return values.length - 1;
	}

	/** Returns the value for an index in the table. */
	public int getValue(int index) {
		return values[index];
	}

	/** Returns the index of a looked-up value, or the index preceding a missing entry.
	 *  May be -1 for lookups lower than the first element. */
	public int findIndex(int value) {
		// Example: for 10 20 30, looking up 20 gives 1, 25 gives 1, 35 gives 2 and 5 gives -1.
		int min = 0;
		int max = values.length - 1;

		// binary search
		while (min <= max) {
			// The unsigned shift keeps the midpoint correct even when min + max overflows int.
			int mid = (min + max) >>> 1;
			int current = values[mid];
			if (current < value) {
				min = mid + 1;
			} else if (current > value) {
				max = mid - 1;
			} else {
				// match found, return index
				return mid;
			}
		}
		// no match. return index just below the looked-up value. may be -1.
		return min - 1;
	}

	@Override
	public String toString() {
		int max = getLastIndex();
		// An empty table has a last index of -1; Math.max keeps the capacity from going negative,
		// which would throw.
		StringBuilder sb = new StringBuilder(Math.max(max, 0) * 4);
		sb.append("Table (").append(max).append(')');
		for (int value : values) {
			sb.append(' ').append(value);
		}
		return sb.toString();
	}
}
