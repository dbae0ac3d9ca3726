/*
 * Formatted field for IpAddress values, using a fixed-width mask with an IpAddressFormatter for
 * conversion.
 */
package nl.gallafen.swing.form.field;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

import nl.gallafen.communication.iface.IpAddress;

public final class IpAddressField extends FormattedField {
	//region constructors
    public IpAddressField(IpAddress initialValue) {
        super(createFormatter(), initialValue);
	}

    private static MaskFormatter createFormatter() {
        try {
            // Each '#' accepts one digit, giving four groups of three; invalid partial input is
            // allowed while typing, and typed characters overwrite existing ones.
            MaskFormatter formatter = new IpAddressFormatter("###.###.###.###");
            formatter.setAllowsInvalid(true);
            formatter.setOverwriteMode(true);
            return formatter;
        } catch (ParseException err) {
            err.printStackTrace();
        }

        // Reached only when the mask cannot be parsed.
        return null;
    }
    //endregion
}
