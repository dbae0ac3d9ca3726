package nl.gallafen.train.model;

/**
 * Where a train comes to a stop along its reservation: the index of the block (0 for the control
 * block, 1 and up for the release blocks in order) and the route items of that block up to the
 * stop point. INVALID marks a reservation that ends before the stop.
 */
public final class IndexedItems {

	public static final IndexedItems ZERO = new IndexedItems(0, TrackRoute.EMPTY);
	public static final IndexedItems INVALID = new IndexedItems(-1, TrackRoute.EMPTY);

	/**
	 * A stop in the block at the index whose route items are not known.
	 */
	public static IndexedItems ofIndex(final int index) {
		return index == 0 ? ZERO : new IndexedItems(index, TrackRoute.EMPTY);
	}

	public static IndexedItems ofIndexItems(final int index, final TrackRoute items) {
		return index == 0 && items.isEmpty() ? ZERO : new IndexedItems(index, items);
	}

	private final int index;
	private final TrackRoute items;

	private IndexedItems(final int index, final TrackRoute items) {
		this.index = index;
		this.items = items;
	}

	public int getIndex() {
		return index;
	}

	public TrackRoute getItems() {
		return items;
	}

	@Override
	public String toString() {
		return this == INVALID ? "Invalid stop" : "Stop in block " + index + ": " + items;
	}
}
