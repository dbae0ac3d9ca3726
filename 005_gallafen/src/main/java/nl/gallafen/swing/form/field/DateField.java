/*
 * Formatted field holding a LocalDate, with the text conversion delegated to IsoDateFormatter.
 */
package nl.gallafen.swing.form.field;

import java.time.LocalDate;

import nl.gallafen.swing.formatter.IsoDateFormatter;

public final class DateField extends FormattedField {
    //region constructors
    public DateField(LocalDate initialValue) {
        super(new IsoDateFormatter(), initialValue);
    }
    //endregion
}
