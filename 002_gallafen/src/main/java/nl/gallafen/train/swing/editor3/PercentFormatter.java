/*
 * Formats whole numbers as percent text and parses them back; zero, negative and non-numeric
 * values display as "0 %".
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.format.FormatterBase;
import nl.gallafen.util.Numbers;

/* package */class PercentFormatter extends FormatterBase {

	private static final long serialVersionUID = 558303337500885505L;

	public PercentFormatter() {
		super();
	}

	@Override
	public String valueToString(Object value) {
		if (value instanceof Number) {
			int n = ((Number) value).intValue();
			if (n > 0) {
				return n + " %";
			}
		}
		return "0 %";
	}

	@Override
	public Object stringToValue(String text) {
		// Trailing non-digits such as " %" are dropped before parsing: "45 %" keeps the prefix
		// "45". Text without digits leaves an empty prefix.
		int i = text.length();
		while (i > 0 && !Character.isDigit(text.charAt(i - 1))) {
			i--;
		}
		return Numbers.parseInt(text.substring(0, i), 0);
	}
}
