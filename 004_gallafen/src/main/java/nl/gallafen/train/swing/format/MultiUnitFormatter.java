/*
 * Formats and parses durations for ConvertibleNumberFormatter, casting both units to TimeUnit2 and
 * converting with the source unit. Any TimeUnit2 label may end parsed text, and blank text gives
 * zero. Instances come only from create, because the constructor is private.
 */
package nl.gallafen.train.swing.format;

import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.train.measure.Unit;

/**
 * Formatter for a duration value in one of the values in an array of
 * TimeUnit2 values.
 */
public final class MultiUnitFormatter extends ConvertibleNumberFormatter {

	private static final long serialVersionUID = -8590154250018501733L;

	private static final TimeUnit2[] MEASURES = TimeUnit2.values();

	public static MultiUnitFormatter create(TimeUnit2 fromUnit, TimeUnit2 toUnit) {
		return new MultiUnitFormatter(fromUnit, toUnit);
	}

	private MultiUnitFormatter(TimeUnit2 fromUnit, TimeUnit2 toUnit) {
		super(fromUnit, toUnit, ZERO_VALUE);
	}

	protected TimeUnit2[] timeUnits() {
		return MEASURES;
	}

	protected float convertUnit(TimeUnit2 fromUnit, TimeUnit2 toUnit, float v) {
		return fromUnit.convert(toUnit, v);
	}

	@Override
	protected float convert(Unit fromUnit, Unit toUnit, float v) {
		// A unit that is not a TimeUnit2 makes this cast throw ClassCastException.
		return convertUnit((TimeUnit2) fromUnit, (TimeUnit2) toUnit, v);
	}

	@Override
	protected Unit[] getUnits() {
		return timeUnits();
	}
}
