package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * Immutable list of lane entries plus a flag: when forbidden is set the entries name the lanes a
 * train may not enter, otherwise they are the only ones it may enter.
 */
public final class LaneSpec extends PermissionSet {

	public static LaneSpec create(ImmutableList lanes, boolean forbidden) {
		return new LaneSpec(lanes, forbidden);
	}

	private LaneSpec(ImmutableList lanes, boolean forbidden) {
		super(lanes, forbidden);
	}
}
