/*
 * Formatted field holding a LocalTime, with the text conversion delegated to IsoTimeFormatter.
 */
package nl.gallafen.swing.form.field;

import java.time.LocalTime;

import nl.gallafen.swing.formatter.IsoTimeFormatter;

public final class TimeField extends FormattedField {
    //region constructors
    public TimeField(LocalTime initialValue) {
        super(new IsoTimeFormatter(), initialValue);
    }
    //endregion
}
