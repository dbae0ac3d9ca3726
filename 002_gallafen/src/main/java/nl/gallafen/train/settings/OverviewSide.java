package nl.gallafen.train.settings;

/**
 * Where a switchboard shows the overview of the whole layout: on none of its sides, on one of
 * them, or in a window of its own.
 */
public enum OverviewSide {
	NONE,
	NORTH,
	WEST,
	SOUTH,
	EAST,
	WINDOW;

	/**
	 * @return whether the overview is shown on a side of the switchboard
	 */
	public boolean hasSide() {
		return this == NORTH || this == WEST || this == SOUTH || this == EAST;
	}
}
