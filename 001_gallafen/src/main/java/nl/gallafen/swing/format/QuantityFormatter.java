package nl.gallafen.swing.format;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.JFormattedTextField;

import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.util.QuantityUnit;

/**
 * Formatter for a quantity in one unit, with numbers shown with one decimal, e.g. 12345.67 as
 * 12,345.7. The unit itself is not part of the text; fields show it as a suffix.
 */
public final class QuantityFormatter extends JFormattedTextField.AbstractFormatter {

	private static final long serialVersionUID = 4410297318622903515L;

	private final QuantityUnit unit;
	private final NumberFormat format;

	private QuantityFormatter(QuantityUnit unit, NumberFormat format) {
		this.unit = unit;
		this.format = format;
	}

	public static QuantityFormatter forUnit(QuantityUnit unit) {
		return new QuantityFormatter(unit, Localizer.getDecimalFormat("##,##0.0"));
	}

	/**
	 * A formatter for the unit that shows numbers in the given format.
	 */
	public static QuantityFormatter create(QuantityUnit unit, NumberFormat format) {
		return new QuantityFormatter(unit, format);
	}

	public QuantityUnit getUnit() {
		return unit;
	}

	public NumberFormat getFormat() {
		return format;
	}

	@Override
	public String valueToString(Object value) {
		return value instanceof Number ? format.format(value) : "";
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		ParsePosition pos = new ParsePosition(0);
		Number n = format.parse(text.trim(), pos);
		if (n == null || pos.getIndex() < text.trim().length()) {
			throw new ParseException(text, pos.getErrorIndex() < 0 ? pos.getIndex() : pos.getErrorIndex());
		}
		return Float.valueOf(n.floatValue());
	}
}
