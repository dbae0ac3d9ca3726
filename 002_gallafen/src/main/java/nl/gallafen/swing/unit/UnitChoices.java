package nl.gallafen.swing.unit;

import nl.gallafen.swing.units.TimeUnitSetting;
import nl.gallafen.train.measure.TimeUnit2;

/**
 * The units a duration is stored and shown in.
 */
public final class UnitChoices {

	/**
	 * @return the setting that stores durations in the first unit and shows them in the second
	 */
	public static TimeUnitSetting of(TimeUnit2 storedUnit, TimeUnit2 shownUnit) {
		return TimeUnitSetting.of(storedUnit, shownUnit);
	}

	private UnitChoices() {
	}
}
