/*
 * Time-of-day field that holds times as seconds since midnight in a Date, with -1 standing for no
 * time; the shared format prints in GMT, so the seconds appear unshifted.
 */
package nl.gallafen.swing.input;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import nl.gallafen.util.TimeFormat;

/**
 * Field for times on a 24h basis.
 */
public final class TimeField2 extends LabeledField
{
    private static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

    static
    {
        // GMT keeps the Date's epoch offset equal to the time shown: 3661 seconds prints as
        // 01:01:01 in any local zone.
        TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public static TimeField2 create(String label, String initial)
    {
        return create(label, TimeFormat.parseTime(initial));
    }

    public static TimeField2 create(String label, int initial)
    {
        TimeModel timeModel = new TimeModel(TIME_FORMAT, toDate(initial));
        return new TimeField2(label, timeModel);
    }

    private TimeField2(String label, TimeModel timeModel)
    {
        super(label, timeModel);
    }

    public void setNullable(boolean b)
    {
        ((TimeModel)field).setEnabled(b);
    }

    public int getSeconds()
    {
        return toSeconds((Date)((TimeModel)field).getValue());
    }

    public void setSeconds(int seconds)
    {
        final Date d = toDate(seconds);
        ((TimeModel)field).setValue(d);
    }

    private static int toSeconds(Date d)
    {
        // A null date maps to -1, the reverse of toDate.
        return d == null ? -1 : (int)(d.getTime() / 1000);
    }

    private static Date toDate(int seconds)
    {
        // Any negative count gives null; the long multiply avoids int overflow for large counts.
        return seconds < 0 ? null : new Date(seconds * 1000L);
    }
}
