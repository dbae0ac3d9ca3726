package nl.gallafen.train.model;

/**
 * How one side of a block is set up: not at all, with feedbacks (classic) or with positions.
 */
public enum BlockMode {

	/** The side has no settings of its own. */
	NONE,

	/** The side stops trains at its entry, brake and stop feedbacks. */
	CLASSIC,

	/** The side stops trains at measured positions. */
	POSITIONS;

	/**
	 * True while no mode has been chosen for the side.
	 */
	public boolean isDefault() {
		return this == NONE;
	}

	/**
	 * True when the side has a mode of its own, classic or positions.
	 */
	public boolean isActiveMode() {
		return this != NONE;
	}

	public boolean isPositional() {
		return this == POSITIONS;
	}

	/**
	 * True when the side stops trains a distance shifted from its feedbacks, as a classic side
	 * does.
	 */
	public boolean isShiftBased() {
		return this == CLASSIC;
	}
}
