package nl.gallafen.swing.widgets.fields;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

import nl.gallafen.communication.iface.MacAddress;
import nl.gallafen.swing.field.FormattedField;

/**
 * Edits a MAC address as six hexadecimal pairs separated by colons, as in "00:1a:2b:3c:4d:5e".
 */
public final class MacAddressEditor extends FormattedField {

	public MacAddressEditor(MacAddress initial) {
		super(new MacAddressFormat(), initial);
	}

	/**
	 * Text that does not parse raises a ParseException, so the field keeps its last valid address.
	 */
	private static final class MacAddressFormat extends DefaultFormatter {
		private static final long serialVersionUID = 3094652811276035176L;

		@Override
		public String valueToString(Object value) {
			return (value instanceof MacAddress) ? ((MacAddress) value).format("", ":") : "";
		}

		@Override
		public Object stringToValue(String text) throws ParseException {
			try {
				return MacAddress.parse(text.trim());
			} catch (NumberFormatException e) {
				throw new ParseException(text, 0);
			}
		}
	}
}
