/*
 * A formatted field for entering a DayTimestamp as hours and minutes. It starts at
 * DayTimestamp.UNSET and uses a TimeMaskFormatter over a five-character mask.
 */
package nl.gallafen.train.swing.controls;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

import nl.gallafen.swing.form.field.FormattedField;
import nl.gallafen.train.model.DayTimestamp;

final class TimeMaskField
        extends FormattedField
{
    public TimeMaskField()
    {
        super(createMask(), DayTimestamp.UNSET);
    }

    private static MaskFormatter createMask()
    {
        try
        {
            // Each asterisk accepts any character, and the next line narrows that to digits and
            // '-'.
            MaskFormatter mf = new TimeMaskFormatter("**:**");
            mf.setValidCharacters("0123456789-");
            // Characters outside that set are rejected as they are typed.
            mf.setAllowsInvalid(false);
            return mf;
        }
        catch (ParseException pe)
        {
            pe.printStackTrace();
            // On a ParseException the stack trace is printed and null is passed to the superclass
            // as the formatter.
            return null;
        }
    }
}
