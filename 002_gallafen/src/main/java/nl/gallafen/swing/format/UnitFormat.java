package nl.gallafen.swing.format;

import java.text.NumberFormat;
import java.text.ParsePosition;

import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.measure.TimeUnit2;

/**
 * Formats a quantity with one decimal, optionally followed by its unit, e.g. 12.5 as "12.5 cm"
 * where the unit is given at construction; the speed, length and distance formats are these.
 */
public class UnitFormat extends FormatterBase {

	private static final long serialVersionUID = 1L;

	private final String unit;
	private final NumberFormat numbers = Localizer.getDecimalFormat("##,##0.0");

	/**
	 * @param unit the unit symbol shown after the value
	 */
	public UnitFormat(String unit) {
		this.unit = unit;
	}

	/**
	 * @param unit the time unit whose symbol follows the value
	 * @return a format of quantities in the time unit
	 */
	public static UnitFormat of(TimeUnit2 unit) {
		return new UnitFormat(unit.getLabel());
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * @param value the quantity
	 * @param withUnit whether the unit follows the number
	 * @return the text of the value
	 */
	public String format(float value, boolean withUnit) {
		String text = numbers.format(value);
		return withUnit && unit != null ? text + ' ' + unit : text;
	}

	@Override
	public String valueToString(Object value) {
		return value instanceof Number ? format(((Number) value).floatValue(), false) : "";
	}

	/**
	 * @return the number of the text as a Float, or null when the text holds no number
	 */
	@Override
	public Object stringToValue(String text) {
		String trimmed = text == null ? "" : text.trim();
		ParsePosition pos = new ParsePosition(0);
		Number n = numbers.parse(trimmed, pos);
		if (n == null || pos.getIndex() < trimmed.length()) {
			return null;
		}
		return Float.valueOf(n.floatValue());
	}
}
