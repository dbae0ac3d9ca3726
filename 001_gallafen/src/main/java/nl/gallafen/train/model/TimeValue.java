package nl.gallafen.train.model;

import nl.gallafen.util.TimeFormats;
import nl.gallafen.util.WeekdaySet;

/**
 * A time of day in seconds past midnight; a negative value is no time.
 */
public final class TimeValue {

    public static final TimeValue DEFAULT = new TimeValue(TimeFormats.NO_TIME);

    private final int seconds;

    private TimeValue(int seconds) {
        this.seconds = seconds;
    }

    public static TimeValue of(int seconds) {
        return seconds < 0 ? DEFAULT : new TimeValue(seconds);
    }

    /**
     * @return the time the text holds in the given format, or {@link #DEFAULT} when it holds none
     */
    public static TimeValue parse(TimeFormats format, String text) {
        return of(format.parse(text));
    }

    /** @return the seconds past midnight, negative for no time */
    public int getValue() {
        return seconds;
    }

    public boolean isSet() {
        return seconds >= 0;
    }

    public String getText() {
        return TimeFormats.DEFAULT.format(seconds);
    }

    /**
     * @return this time on the given days of the week
     */
    public WeekdayTime withDay(WeekdaySet day) {
        return WeekdayTime.of(this, day);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TimeValue && ((TimeValue) other).seconds == seconds;
    }

    @Override
    public int hashCode() {
        return seconds;
    }

    @Override
    public String toString() {
        return getText();
    }
}
