/*
 * Shows whole-number durations in one fixed TimeUnit2, followed by that unit's label. Parsing
 * accepts text ending in any unit's label, converts the number to the fixed unit and rounds it. A
 * null or empty value shows only the label, and a String value is shown unchanged.
 */
package nl.gallafen.train.swing.format;

import java.text.NumberFormat;
import java.text.ParseException;

import nl.gallafen.train.measure.TimeUnit2;

public class IntegerUnitFormatter extends ListenableFormatter {

	private static final long serialVersionUID = 558303337500885505L;

	private static final TimeUnit2[] UNITS = TimeUnit2.values();

	private final NumberFormat format;
	private final TimeUnit2 unit;

	public static IntegerUnitFormatter create(TimeUnit2 unit) {
		return new IntegerUnitFormatter(unit,
				NumberFormat.getIntegerInstance());
	}

	private IntegerUnitFormatter(TimeUnit2 unit, NumberFormat format) {
		this.unit = unit;
		this.format = format;
	}

	public NumberFormat getFormat() {
		return format;
	}

	public TimeUnit2 getUnit() {
		return unit;
	}

	@Override
	public String valueToString(Object value) {
		String s;
		String suffix = unit.getLabel();
		if (value == null || "".equals(value))
			s = suffix;
		else if (value instanceof String)
			s = (String) value;
		else {
			String t;
			if (value instanceof Number) {
				float v = ((Number) value).floatValue();
				t = format.format(v);
			} else {
				t = format.format(value);
			}
			// A label starting with "/" is attached without a space.
			if (!suffix.startsWith("/"))
				suffix = ' ' + suffix;
			s = t + suffix;
		}
		return s;
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		TimeUnit2 unit = this.unit;
		String t = text;
		// Suffixes are compared in lower case, so a label with capitals only matches text typed in
		// lower case. The first match in values() order wins.
		if (text.length() > 1) {
			for (TimeUnit2 u : UNITS) {
				String suffix = u.getLabel().toLowerCase();
				if (text.endsWith(suffix)) {
					t = text.substring(0, text.length() - suffix.length())
							.trim();
					unit = u;
					break;
				}
			}
		}
		// The parser is a clone with integer-only parsing turned off, so "1.5" reaches the
		// conversion as 1.5 rather than 1 before Math.round. The shared format stays unchanged.
		NumberFormat parser = (NumberFormat) format.clone();
		parser.setParseIntegerOnly(false);
		Number n = parser.parse(t);
		return n == null ? null : Math.round(unit.convert(this.unit, n
				.floatValue()));
	}
}
