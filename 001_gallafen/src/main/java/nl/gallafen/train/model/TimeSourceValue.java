package nl.gallafen.train.model;

/**
 * The value of a time condition: the clock it reads and the time, with its days of the week, it
 * waits for.
 */
public final class TimeSourceValue implements ItemValue {

    private final TimeSource source;
    private final WeekdayTime delay;

    public TimeSourceValue(TimeSource source, WeekdayTime delay) {
        this.source = source;
        this.delay = delay;
    }

    public TimeSource getSource() {
        return source;
    }

    public WeekdayTime getDelay() {
        return delay;
    }

    @Override
    public String toString() {
        return String.valueOf(delay);
    }
}
