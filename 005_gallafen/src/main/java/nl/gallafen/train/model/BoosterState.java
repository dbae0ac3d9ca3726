package nl.gallafen.train.model;

/**
 * State of a booster's power output; UNKNOWN until the booster reports.
 */
public enum BoosterState {
	UNKNOWN, OFF, ON, ALARM
}
