package nl.gallafen.train.data;

import nl.gallafen.util.ImmutableList;

/**
 * The lanes of an intersection, in table order. Immutable.
 */
public final class Lanes {

	public static final Lanes EMPTY = new Lanes(ImmutableList.empty());

	public static Lanes of(ImmutableList lanes) {
		return lanes.isEmpty() ? EMPTY : new Lanes(lanes);
	}

	/**
	 * Returns the highest lane number in the given lanes, or 0 when there are none.
	 */
	public static int maxNumber(Iterable<Lane> lanes) {
		int max = 0;
		for (Lane lane : lanes) {
			max = Math.max(max, lane.getNumber());
		}
		return max;
	}

	private final ImmutableList list;

	private Lanes(ImmutableList list) {
		this.list = list;
	}

	public ImmutableList getList() {
		return list;
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}

	public int size() {
		return list.size();
	}
}
