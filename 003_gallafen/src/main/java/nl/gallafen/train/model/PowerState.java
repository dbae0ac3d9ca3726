package nl.gallafen.train.model;

/**
 * Power state of a booster: its track output is switched on or off, or shut down by an alarm
 * (overload or short circuit).
 */
public enum PowerState {
	/** Not (yet) reported by the booster. */
	UNKNOWN,
	/** The booster takes no part in the layout. */
	INACTIVE,
	OFF,
	ON,
	/** Shut down by the booster itself, e.g. on a short circuit. */
	ALARM;

	public boolean isOn() {
		return this == ON;
	}

	/**
	 * Only ON and OFF can be sent to a booster; the other states are reported, never commanded.
	 */
	public boolean isDefinite() {
		return this == ON || this == OFF;
	}
}
