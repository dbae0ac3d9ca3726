package nl.gallafen.swing.unit;

import nl.gallafen.util.SpeedUnit;

/**
 * The speed unit chosen in the preferences, in which speeds are shown and entered.
 */
public final class SpeedUnitSetting {

	private SpeedUnit unit;

	public SpeedUnitSetting(SpeedUnit unit) {
		this.unit = unit;
	}

	public SpeedUnit getUnit() {
		return unit;
	}

	public void setUnit(SpeedUnit unit) {
		this.unit = unit;
	}
}
