package nl.gallafen.train.model;

import nl.gallafen.util.WeekdaySet;

/**
 * A time with the days of the week it holds on.
 */
public final class WeekdayTime {

    private final TimeValue time;
    private final WeekdaySet day;

    private WeekdayTime(TimeValue time, WeekdaySet day) {
        this.time = time;
        this.day = day;
    }

    /**
     * @return the time on the given days; a null time is {@link TimeValue#DEFAULT}, null days
     *         are all days
     */
    public static WeekdayTime of(TimeValue time, WeekdaySet day) {
        return new WeekdayTime(time == null ? TimeValue.DEFAULT : time, day == null ? WeekdaySet.ALL : day);
    }

    public TimeValue getTime() {
        return time;
    }

    public WeekdaySet getDay() {
        return day;
    }

    /**
     * @return the same time on other days
     */
    public WeekdayTime withDay(WeekdaySet day) {
        return of(time, day);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WeekdayTime && ((WeekdayTime) other).time.equals(time)
                && ((WeekdayTime) other).day.equals(day);
    }

    @Override
    public int hashCode() {
        return 31 * time.hashCode() + day.hashCode();
    }

    @Override
    public String toString() {
        return time.toString();
    }
}
