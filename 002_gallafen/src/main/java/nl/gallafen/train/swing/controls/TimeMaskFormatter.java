/*
 * Converts between the mask text and DayTimestamp values. DayTimestamp values are shown through
 * formatHourMinute, other objects through toString and null as an empty string. Text is parsed
 * back with DayTimestamp.parse.
 */
package nl.gallafen.train.swing.controls;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

import nl.gallafen.train.model.DayTimestamp;
import nl.gallafen.util.WeekdaySet;

final class TimeMaskFormatter
        extends MaskFormatter
{
    private static final long serialVersionUID = 2007498263465633482L;

    TimeMaskFormatter(String mask)
            throws ParseException
    {
        super(mask);
    }

    @Override
    public String valueToString(Object object)
    {
        if (object instanceof DayTimestamp)
        {
            DayTimestamp dt = (DayTimestamp) object;
            return dt.formatHourMinute();
        }
        else
        {
            return (object == null) ? "" : object.toString();
        }
    }

    public DayTimestamp parseTime(String s)
    {
        // WeekdaySet.ALL makes the parsed time apply to every day, since the mask carries no day.
        return DayTimestamp.parse(WeekdaySet.ALL, s);
    }

    @Override
    public Object stringToValue(String s)
    {
        return parseTime(s);
    }
}
