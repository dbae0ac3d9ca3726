/*
 * Mask formatter that converts between the field text and TimeValue objects. Values become text
 * through their own getText, and typed text is parsed with the default time format.
 */
package nl.gallafen.train.swing.control;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

import nl.gallafen.util.TimeFormats;
import nl.gallafen.train.model.TimeValue;

/**
 * Formatter for text of the form <code>hh:mm</code>.
 */
final class TimeMaskFormatter extends MaskFormatter
{
    private static final long serialVersionUID = 2007498263465633482L;

    TimeMaskFormatter(final String mask) throws ParseException
    {
        super(mask);
    }

    @Override
    public String valueToString(final Object value)
    {
        final String valueText;
        if (value instanceof TimeValue)
        {
            valueText = ((TimeValue) value).getText();
        }
        else if (value == null)
        {
            // A null value shows as empty text instead of failing.
            valueText = "";
        }
        else
        {
            // Any other object falls back to its toString.
            valueText = value.toString();
        }
        return valueText;
    }

    public TimeValue parseTime(final String text)
    {
        return TimeValue.parse(TimeFormats.DEFAULT, text);
    }

    @Override
    public Object stringToValue(final String text)
    {
        // Delegates to parseTime, so how bad input is handled comes from TimeValue.parse. This
        // override never throws ParseException itself.
        return parseTime(text);
    }
}
