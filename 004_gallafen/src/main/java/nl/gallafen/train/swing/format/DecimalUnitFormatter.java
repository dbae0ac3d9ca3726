package nl.gallafen.train.swing.format;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.measure.Unit;

/**
 * Formatter for a speed value in one of the values in an array of
 * SpeedUnit values.
 */
public class DecimalUnitFormatter extends ConvertibleNumberFormatter {

	private static final long serialVersionUID = 558303337500885505L;

	private static final SpeedUnit[] UNITS = SpeedUnit.values();

	/**
	 * This format is shared by all instances because it is static.
	 */
	private static final NumberFormat oneDecimalFormat = new DecimalFormat("#,###0.0");

	public DecimalUnitFormatter(SpeedUnit unit) {
		this(unit, unit);
	}

	public DecimalUnitFormatter(SpeedUnit fromUnit, SpeedUnit toUnit) {
		// Uses the one-decimal format instead of the locale default; blank input parses to zero.
		super(fromUnit, toUnit, oneDecimalFormat, ZERO_VALUE);
	}

	/**
	 * The speed in the source unit for a speed in the target unit.
	 */
	public float toScaled(float speed) {
		return convertReverse(speed);
	}

	/**
	 * The speed in the target unit for a speed in the source unit.
	 */
	public float toUnscaled(float speed) {
		return convertForward(speed);
	}

	protected SpeedUnit[] speedUnits() {
		return UNITS;
	}

	protected float convertUnit(SpeedUnit fromUnit, SpeedUnit toUnit, float v) {
		return fromUnit.convert(toUnit, v);
	}

	@Override
	protected float convert(Unit fromUnit, Unit toUnit, float v) {
		return convertUnit((SpeedUnit) fromUnit, (SpeedUnit) toUnit, v);
	}

	@Override
	protected Unit[] getUnits() {
		return speedUnits();
	}
}
