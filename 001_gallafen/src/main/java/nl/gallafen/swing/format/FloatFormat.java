package nl.gallafen.swing.format;

import java.text.NumberFormat;
import java.text.ParsePosition;

import nl.gallafen.swing.i18n.Localizer;

/**
 * Formats a float with two decimals, e.g. 0.25 as "0.25", for a spinner.
 */
public final class FloatFormat extends FormatterBase {

	private static final long serialVersionUID = 1L;

	private final NumberFormat numbers = Localizer.getDecimalFormat("##,##0.00");

	/**
	 * @return the format the text of a value follows
	 */
	public NumberFormat getPattern() {
		return numbers;
	}

	@Override
	public String valueToString(Object value) {
		return value instanceof Number ? numbers.format(((Number) value).floatValue()) : "";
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
