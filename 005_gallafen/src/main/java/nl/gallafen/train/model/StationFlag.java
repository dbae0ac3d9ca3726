package nl.gallafen.train.model;

/**
 * Whether a flag is shown for a station stop of a timetable row.
 */
public enum StationFlag {

	CLEAR,
	SET;

	public static StationFlag of(final boolean set) {
		return set ? SET : CLEAR;
	}

	public boolean isSet() {
		return this == SET;
	}

	/**
	 * Sort order of the flag: a cleared flag comes first.
	 */
	public int getOrder() {
		return ordinal();
	}
}
