package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * Immutable set of the track permissions of a vehicle plus a flag; every operation returns this or
 * a new instance and never changes one in place.
 */
public final class LaneSet extends PermissionSet {
	/** No entries in a forbidden set: everything is allowed. */
	public static final LaneSet EMPTY = new LaneSet(ImmutableList.empty(), true);

	public static LaneSet of(ImmutableList list, boolean forbidden) {
		// An empty forbidden list reuses the shared constant.
		if (list.isEmpty() && forbidden)
			return EMPTY;
		return new LaneSet(list, forbidden);
	}

	private LaneSet(ImmutableList list, boolean forbidden) {
		super(list, forbidden);
	}

	/**
	 * @return true when the vehicle may enter the lane from the given side
	 */
	public boolean permits(Turnout lane, TrackSide facing) {
		return allows(lane, Direction.valueOf(facing.name()));
	}

	public LaneSet removeLane(Turnout lane) {
		// Returns this when the lane is not listed, so callers can detect "no change" by identity.
		int pos = indexOf(lane);

		if (pos < 0)
			return this;
		return new LaneSet(entries.removeAt(pos), forbidden);
	}

	public LaneSet addLane(Turnout lane) {
		// Adding a lane already present returns this unchanged; duplicates are never appended.
		if (indexOf(lane) < 0)
			return new LaneSet(entries.append(LanePermission.of(lane, Direction.BOTH)), forbidden);
		return this;
	}
}
