package nl.gallafen.swing.unit;

import nl.gallafen.util.LengthUnit;

/**
 * The length unit chosen in the preferences, in which lengths are shown and entered.
 */
public final class LengthUnitSetting {

	private LengthUnit unit;

	public LengthUnitSetting(LengthUnit unit) {
		this.unit = unit;
	}

	public LengthUnit getUnit() {
		return unit;
	}

	public void setUnit(LengthUnit unit) {
		this.unit = unit;
	}
}
