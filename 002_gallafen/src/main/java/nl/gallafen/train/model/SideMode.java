package nl.gallafen.train.model;

/**
 * How the settings panel of a block side shows the side: without settings, with feedbacks
 * (classic) or with positions.
 */
public enum SideMode {

	/** The side has no settings of its own. */
	NONE,

	/** The side stops trains at its entry, brake and stop feedbacks. */
	CLASSIC,

	/** The side stops trains at measured positions. */
	POSITIONS;

	public boolean isNone() {
		return this == NONE;
	}

	public boolean isClassic() {
		return this == CLASSIC;
	}

	public boolean isPositions() {
		return this == POSITIONS;
	}
}
