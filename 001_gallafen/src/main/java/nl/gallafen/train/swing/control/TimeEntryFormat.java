/*
 * Formatted text field for a time typed into a two-by-two mask, which holds a TimeValue and starts
 * at the default time.
 */
package nl.gallafen.train.swing.control;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

import nl.gallafen.swing.field.FormattedField;
import nl.gallafen.train.model.TimeValue;

/**
 * The formatted text field holding the time text.
 */
final class TimeEntryFormat extends FormattedField
{
    public TimeEntryFormat()
    {
        super(createMaskFormatter(), TimeValue.DEFAULT);
    }

    private static MaskFormatter createMaskFormatter()
    {
        try
        {
            // Each * accepts any character, setValidCharacters narrows that to digits and the
            // minus sign, and the colon is a fixed literal.
            final TimeMaskFormatter formatter = new TimeMaskFormatter("**:**");
            formatter.setValidCharacters("0123456789-");
            // Characters that do not fit the mask are refused as they are typed.
            formatter.setAllowsInvalid(false);
            return formatter;
        }
        catch (final ParseException ex)
        {
            ex.printStackTrace();;
            // If the mask cannot be parsed, the stack trace is printed and null is handed to the
            // base class as the formatter.
            return null;
        }
    }
}
