/*
 * Converts between seconds and "hh:mm" or "hh:mm:ss" text. The formatters split a second count
 * into hours, minutes and seconds and pass them to appendTime, which pads each field to at least
 * two digits. Negative input gives a placeholder instead of digits. parseTime does the reverse
 * through SafeParsers and returns INVALID on any failure.
 */
package nl.gallafen.util;

public class TimeFormat {

    public static final String UNKNOWN_TIME = "--:--:--";

    public static final int INVALID = -1;

    public static void appendTimeOfDay(StringBuilder buffer, int seconds) {
        // Time of day wraps hours at 24: 90061 s is hour 25, shown as 01:01:01.
        int hour = seconds / 3600;
        int hourOfDay = hour % 24;
        int minute = seconds / 60 % 60;
        int second = seconds % 60;
        appendTime(buffer, hourOfDay, minute, second);
    }

    public static void appendDuration(StringBuilder buffer, int seconds) {
        // Durations keep hours past 24: 90061 s gives 25:01:01, and 360000 s gives 100:00:00,
        // because padding only adds a zero below 10.
        int hour = seconds / 3600;
        int minute = seconds / 60 % 60;
        int second = seconds % 60;
        appendTime(buffer, hour, minute, second);
    }

    public static void appendTime(StringBuilder buffer, int hour, int minute, int second) {
        if(hour < 10)
            buffer.append('0');
        buffer.append(hour);
        buffer.append(':');
        if(minute < 10)
            buffer.append('0');
        buffer.append(minute);
        // A negative second leaves out the seconds field, which is how formatHourMinute gets
        // "hh:mm".
        if(second >= 0) {
            buffer.append(':');
            if(second < 10)
                buffer.append('0');
            buffer.append(second);
        }
    }

    public static String formatHourMinute(int seconds) {
        // Negative input gives "--:--", a shorter placeholder than UNKNOWN_TIME.
        if(seconds < 0)
            return "--:--";
        int hour = seconds / 3600;
        int hourOfDay = hour % 24;
        int minute = seconds / 60 % 60;
        StringBuilder buffer = new StringBuilder(8);
        appendTime(buffer, hourOfDay, minute, -1);
        return buffer.toString();
    }

    public static String formatTimeOfDay(int seconds) {
        if(seconds < 0)
            return UNKNOWN_TIME;
        StringBuilder buffer = new StringBuilder(8);
        appendTimeOfDay(buffer, seconds);
        return buffer.toString();
    }

    public static String formatDuration(int seconds) {
        if(seconds < 0)
            return UNKNOWN_TIME;
        StringBuilder buffer = new StringBuilder(8);
        appendDuration(buffer, seconds);
        return buffer.toString();
    }

    // Parses "h:mm" or "h:mm:ss" into seconds
    public static int parseTime(String item) {
        int column = item.indexOf(':');
        if(column < 0)
            return INVALID;
        int hour = SafeParsers.parseIntBounded(item, 0, column, INVALID);
        if(hour < 0)
            return INVALID;
        int start = column + 1;
        column = item.indexOf(':', start);
        int minute = SafeParsers.parseIntBounded(item, start, column, INVALID);
        if(minute < 0)
            return INVALID;
        // With no second colon the seconds count as 0; otherwise the rest of the text is parsed,
        // and a negative result from any part makes the whole result INVALID.
        int second = column < 0 ? 0 : SafeParsers.parseInt(item, column + 1, INVALID);
        if(second < 0)
            return INVALID;
        // Minutes and seconds are not checked against 60 here; hour 7, minute 5 and second 30 give
        // (7*60+5)*60+30 = 25530.
        return (hour * 60 + minute) * 60 + second;
    }

    private TimeFormat() {
    }

}
