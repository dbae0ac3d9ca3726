package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The configuration of a shift table: the number of its steps and the connections in use, each
 * with the step it is reached at and the feedback that reports the table there.
 */
public final class ShiftTableState {

	private final int count;
	private final ImmutableList<ShiftTableEntry> entries;

	private ShiftTableState(int count, ImmutableList<ShiftTableEntry> entries) {
		this.count = count;
		this.entries = entries;
	}

	/**
	 * @param count the number of steps
	 * @param entries the connections in use, as {@link ShiftTableEntry}; null for none
	 */
	@SuppressWarnings("unchecked")
	public static ShiftTableState of(int count, ImmutableList entries) {
		return new ShiftTableState(count, (entries == null) ? ImmutableList.empty() : entries);
	}

	public int getCount() {
		return count;
	}

	public ImmutableList<ShiftTableEntry> getEntries() {
		return entries;
	}
}
