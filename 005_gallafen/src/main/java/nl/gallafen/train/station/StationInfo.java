package nl.gallafen.train.station;

/**
 * The state of the station that the settings depend on: whether it is locked, and whether it
 * reports a warning.
 */
public final class StationInfo {

	private final boolean locked;
	private final boolean warning;

	public StationInfo(boolean locked, boolean warning) {
		this.locked = locked;
		this.warning = warning;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean hasWarning() {
		return warning;
	}
}
