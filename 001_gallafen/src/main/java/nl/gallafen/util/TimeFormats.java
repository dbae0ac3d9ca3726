package nl.gallafen.util;

/**
 * Text forms of a time of day, in seconds past midnight; a negative time is no time.
 */
public enum TimeFormats {

    /** Hours and minutes, <code>hh:mm</code>. */
    DEFAULT;

    /** The seconds of no time. */
    public static final int NO_TIME = -1;

    /**
     * @return the time as text, or <code>--:--</code> for no time
     */
    public String format(int seconds) {
        return TimeFormat.formatHourMinute(seconds);
    }

    /**
     * @return the seconds past midnight, or {@link #NO_TIME} when the text holds no time
     */
    public int parse(String text) {
        if(text == null)
            return NO_TIME;
        int seconds = TimeFormat.parseTime(text.trim());
        return seconds < 0 ? NO_TIME : seconds;
    }
}
