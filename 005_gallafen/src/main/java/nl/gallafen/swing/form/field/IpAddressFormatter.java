package nl.gallafen.swing.form.field;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

import nl.gallafen.communication.iface.IpAddress;

final class IpAddressFormatter extends MaskFormatter {
	private static final long serialVersionUID = 2007498263465633482L;

	//region constructors
    IpAddressFormatter(String mask) throws ParseException {
        super(mask);
	}
    //endregion

	//region overridden from parent
    @Override
	public String valueToString(Object value) {
		// Addresses are written as decimal numbers with dot separators to fit the mask and to be
		// read back by IpAddress.parse; anything else uses toString, and null gives empty text.
		if (value instanceof IpAddress) {
			return ((IpAddress) value).formatWithPrefix("", ".");
		} else {
            return value == null ? "" : value.toString();
		}
	}
	
	public IpAddress parseAddress(String string) {
		return IpAddress.parse(string);
	}

	@Override
	public Object stringToValue(String string){
		// Parsing goes to IpAddress.parse, which decides what happens on malformed text.
		return parseAddress(string);
	}
	//endregion
}
