package nl.gallafen.train.model;

/**
 * Makes the row of a lane editor for an item: the item entered from its next side, the side a
 * lane is travelled to.
 */
public final class LaneInfo {

	private LaneInfo() {
	}

	public static RouteEntry create(RouteItem item) {
		return RouteEntry.of(item, Direction.NEXT);
	}
}
