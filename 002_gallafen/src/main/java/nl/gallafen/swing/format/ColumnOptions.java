package nl.gallafen.swing.format;

import java.text.NumberFormat;

import nl.gallafen.swing.i18n.Localizer;

/**
 * How a table column shows its numbers: the number pattern and the unit that follows the value.
 */
public final class ColumnOptions {

	private final NumberFormat numbers;
	private final String unit;

	/**
	 * @param pattern the decimal pattern of the numbers, e.g. "##0.0"
	 * @param unit the unit shown after the value, or null for none
	 */
	public ColumnOptions(String pattern, String unit) {
		this.numbers = Localizer.getDecimalFormat(pattern);
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * @return the text of the value; a value that is not a number shows as a dash
	 */
	public String format(float value) {
		if (Float.isNaN(value)) {
			return "-";
		}
		String text = numbers.format(value);
		return unit != null ? text + ' ' + unit : text;
	}
}
