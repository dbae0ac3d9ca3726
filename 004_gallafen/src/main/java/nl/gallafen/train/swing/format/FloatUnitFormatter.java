/*
 * Formats and parses lengths for ConvertibleNumberFormatter. Each conversion casts both units to
 * LengthUnit and lets the source unit convert to the target. The parser tries every LengthUnit
 * label as a suffix, and blank text parses to zero.
 */
package nl.gallafen.train.swing.format;

import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.Unit;

/**
 * Formatter for a length value in one of the values in an array
 * of LengthUnit values.
 */
public class FloatUnitFormatter extends ConvertibleNumberFormatter {

	private static final long serialVersionUID = 558303337500885505L;

	private static final LengthUnit[] UNITS = LengthUnit.values();

	public FloatUnitFormatter(LengthUnit unit) {
		this(unit, unit);
	}

	public FloatUnitFormatter(LengthUnit fromUnit, LengthUnit toUnit) {
		super(fromUnit, toUnit, ZERO_VALUE);
	}

	protected LengthUnit[] lengthUnits() {
		return UNITS;
	}

	protected float convertUnit(LengthUnit fromUnit, LengthUnit toUnit, float v) {
		return fromUnit.convert(toUnit, v);
	}

	@Override
	protected float convert(Unit fromUnit, Unit toUnit, float v) {
		// A unit that is not a LengthUnit makes this cast throw ClassCastException.
		return convertUnit((LengthUnit) fromUnit, (LengthUnit) toUnit, v);
	}

	@Override
	protected Unit[] getUnits() {
		return lengthUnits();
	}
}
