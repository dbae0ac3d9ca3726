/*
 * Formatter for SpeedUnit values kept in one unit (from) and shown in another (to). Numbers are
 * formatted with a decimal format that defaults to one fraction digit with grouping. toDisplay and
 * toInternal convert between the two units, and withFormat yields a formatter with the same units
 * but a different number format.
 */
package nl.gallafen.swing.format;

import java.text.NumberFormat;

import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.util.SpeedUnit;

public final class NumberEnumFormatter extends EnumFormatterBase<SpeedUnit> {

	private static final long serialVersionUID = 558303337500885505L;

	private static final SpeedUnit[] constants = SpeedUnit.values();
	/**
	 * Shared default: grouping, at least one integer digit and exactly one fraction digit, so
	 * 1234.56 is shown with a grouping separator as 1,234.6 when comma grouping is in use.
	 */
	private static final NumberFormat numberFormat = Localizer.getDecimalFormat("##,##0.0");

	public NumberEnumFormatter(SpeedUnit from) {
		this(from, from);
	}

	public NumberEnumFormatter(SpeedUnit from, SpeedUnit to) {
		this(from, to, numberFormat);
	}

	public NumberEnumFormatter(SpeedUnit from, SpeedUnit to, NumberFormat format) {
		super(from, to, format, defaultMode);
		setOverwriteMode(false);
	}

	@Override
	protected SpeedUnit[] getConstants() {
		return constants;
	}

	@Override
	protected float interpolateValue(SpeedUnit from, SpeedUnit to, float fraction) {
		return from.convert(to, fraction);
	}

	/**
	 * Converts a value from the stored unit to the shown unit.
	 */
	public float toDisplay(float value) {
		return convert(value);
	}

	/**
	 * Converts a shown value back to the stored unit.
	 */
	public float toInternal(float display) {
		// Same conversion with the units swapped, from the shown unit back to the stored one.
		return convert(getTo(), getFrom(), display);
	}

	public NumberEnumFormatter withFormat(NumberFormat format) {
		// Returns this when the format is equal, so calling it with an unchanged format allocates
		// nothing.
		return format.equals(getFormat()) ? this
				: new NumberEnumFormatter(getFrom(), getTo(), format);
	}

}
