package nl.gallafen.train.swing.prefs.units;

import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.SpeedUnit;

/**
 * The units the user chose to see lengths and speeds in.
 */
public final class UnitSettings {

	private final LengthUnit lengthUnit;
	private final SpeedUnit speedUnit;

	public UnitSettings(LengthUnit lengthUnit, SpeedUnit speedUnit) {
		this.lengthUnit = lengthUnit;
		this.speedUnit = speedUnit;
	}

	public LengthUnit getLengthUnit() {
		return lengthUnit;
	}

	public SpeedUnit getSpeedUnit() {
		return speedUnit;
	}
}
