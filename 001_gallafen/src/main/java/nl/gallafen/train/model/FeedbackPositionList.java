package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The feedback locations of a block with their positions along its path, in order. Immutable.
 */
public final class FeedbackPositionList {

	public static final FeedbackPositionList EMPTY = new FeedbackPositionList(ImmutableList.empty());

	/**
	 * @param entries the feedback positions, in order; null gives the empty list
	 */
	public static FeedbackPositionList from(ImmutableList entries) {
		return entries == null || entries.isEmpty() ? EMPTY : new FeedbackPositionList(entries);
	}

	private final ImmutableList entries;

	private FeedbackPositionList(ImmutableList entries) {
		this.entries = entries;
	}

	/**
	 * @return the feedback positions, in order
	 */
	public ImmutableList getEntries() {
		return entries;
	}

	public int size() {
		return entries.size();
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}
}
