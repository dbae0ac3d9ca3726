package nl.gallafen.train.swing.format;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

/**
 * Formatter for the address in an address spinner: the address as a whole number.
 */
public class AddressFormatter extends DefaultFormatter {

	private static final long serialVersionUID = 4093183562471318906L;

	public AddressFormatter() {
		setValueClass(Integer.class);
		setOverwriteMode(false);
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		final String trimmed = (text == null) ? "" : text.trim(); //$NON-NLS-1$
		try {
			return Integer.valueOf(trimmed);
		} catch (NumberFormatException e) {
			throw new ParseException(trimmed, 0);
		}
	}

	@Override
	public String valueToString(Object value) throws ParseException {
		return (value instanceof Number) ? Integer.toString(((Number) value).intValue()) : ""; //$NON-NLS-1$
	}
}
