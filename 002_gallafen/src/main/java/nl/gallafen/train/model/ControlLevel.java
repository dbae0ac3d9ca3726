package nl.gallafen.train.model;

/**
 * How far the program controls a vehicle: not at all, so that only a controller that drives
 * vehicles directly may use it, or fully.
 */
public enum ControlLevel {
	OFF,
	FULL;

	public boolean isOff() {
		return this == OFF;
	}
}
