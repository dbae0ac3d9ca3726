/*
 * Formatted field for MacAddress values, using a six-group mask with a MacAddressFormatter for
 * conversion.
 */
package nl.gallafen.swing.form.field;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

import nl.gallafen.communication.iface.MacAddress;

public final class MacAddressField extends FormattedField {
	//region constructors
    public MacAddressField(MacAddress initialValue) {
        super(createFormatter(), initialValue);
	}

    private static MaskFormatter createFormatter() {
        try {
            // Each 'H' accepts one hex character, giving six pairs separated by colons.
            return new MacAddressFormatter("HH:HH:HH:HH:HH:HH");
        } catch (ParseException err) {
            err.printStackTrace();
        }

        // Reached only when the mask cannot be parsed.
        return null;
    }
    //endregion
}
