/*
 * Formatted field for Date values, parsed and printed by a DateFormatter built around the given
 * DateFormat.
 */
package nl.gallafen.swing.input;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.text.DateFormatter;

import nl.gallafen.swing.field.FormattedField;

final class TimeModel extends FormattedField
{
    public TimeModel(DateFormat df, Date initial)
    {
        this(new DateFormatter(df), initial);
    }

    public TimeModel(DateFormatter formatter, Date initial)
    {
        super(formatter, initial);
    }
}
