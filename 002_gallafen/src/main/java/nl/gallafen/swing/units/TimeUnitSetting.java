package nl.gallafen.swing.units;

import nl.gallafen.train.measure.TimeUnit2;

/**
 * A time kept in one unit and shown in another, such as a delay kept in seconds and shown in
 * milliseconds.
 */
public final class TimeUnitSetting {

	private final TimeUnit2 storedUnit;
	private final TimeUnit2 shownUnit;

	/**
	 * @param storedUnit the unit the time is kept in
	 * @param shownUnit the unit the time is shown in
	 */
	public static TimeUnitSetting of(TimeUnit2 storedUnit, TimeUnit2 shownUnit) {
		return new TimeUnitSetting(storedUnit, shownUnit);
	}

	private TimeUnitSetting(TimeUnit2 storedUnit, TimeUnit2 shownUnit) {
		this.storedUnit = storedUnit;
		this.shownUnit = shownUnit;
	}

	public TimeUnit2 getShownUnit() {
		return shownUnit;
	}

	/**
	 * A time in the stored unit, in the shown unit.
	 */
	public float toShown(float value) {
		return storedUnit.convert(shownUnit, value);
	}

	/**
	 * A time in the shown unit, in the stored unit.
	 */
	public float toStored(float value) {
		return shownUnit.convert(storedUnit, value);
	}
}
