/*
 * Formats a number as a percentage with one decimal, so 0.125 shows as "12.5%", and null shows as
 * empty text. Parsing returns a Float, and the percent sign is optional in the input.
 */
package nl.gallafen.train.swing.format;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

/**
 * Formats a float as a percentage.
 */
public class PercentFormatter extends DefaultFormatter {

	private static final long serialVersionUID = -8188573818825464298L;

	private final NumberFormat percentFormat = new DecimalFormat("#,##0.0%");
	private final NumberFormat decimalFormat = new DecimalFormat("##0.00##");

	public PercentFormatter() {
	}

	public Format getDecimalFormat() {
		return decimalFormat;
	}

	@Override
	public String valueToString(Object v) {
		if (v == null)
			return "";
		return percentFormat.format(v);
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		String t = text.trim();
		if (!t.endsWith("%"))
			t = t + "%'";
		// Parsing with the percent suffix divides by 100, so "12.5%" yields 0.125.
		Object v = percentFormat.parse(t);
		// parse may return a Long or a Double
		if (v instanceof Number && !(v instanceof Float))
			v = ((Number) v).floatValue();
		return v;
	}
}
