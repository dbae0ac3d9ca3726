/*
 * MaskFormatter that converts between mask text and MacAddress objects instead of plain strings.
 */
package nl.gallafen.swing.form.field;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

import nl.gallafen.communication.iface.MacAddress;

final class MacAddressFormatter extends MaskFormatter {
	private static final long serialVersionUID = 2007498263465633482L;

	//region constructors
    MacAddressFormatter(String mask) throws ParseException {
        super(mask);
	}
    //endregion

	//region overridden from parent
    @Override
	public String valueToString(Object value) {
		// MacAddress values are written through their format method; other values use toString,
		// and null gives empty text.
		if (value instanceof MacAddress) {
			return ((MacAddress) value).format("", ":");
		} else {
            return value == null ? "" : value.toString();
		}
	}
	
	public MacAddress parseAddress(String string) {
		return MacAddress.parse(string);
	}

	@Override
	public Object stringToValue(String string){
		// Returns whatever MacAddress.parse produces for the text, so the field's value is an
		// address object.
		return parseAddress(string);
	}
	//endregion
}
