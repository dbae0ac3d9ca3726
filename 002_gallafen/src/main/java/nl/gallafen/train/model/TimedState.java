/*
 * An integer feedback state with an optional epoch-millisecond timestamp, where 0 means no
 * timestamp. Negative values mean unknown, 0 means off and positive means on. Factories reuse the
 * shared UNKNOWN, ON and OFF instances for untimed states. Each change returns another object, and
 * the fields are final, so an instance does not change after construction.
 */
package nl.gallafen.train.model;

import java.time.Instant;
import java.time.LocalTime;
import java.time.OffsetTime;
import java.time.ZoneId;
import java.util.function.Supplier;

import nl.gallafen.util.HashUtil;

public final class TimedState implements Supplier {

    public static int STATE_UNKNOWN = -1;
    public static int STATE_OFF = 0;
    public static int STATE_ON = 1;

    public static TimedState UNKNOWN = new TimedState(STATE_UNKNOWN, 0L);
    public static TimedState ON = new TimedState(STATE_ON, 0L);
    public static TimedState OFF = new TimedState(STATE_OFF, 0L);

    public static TimedState fromBoolean(boolean state) {
        return state ? ON : OFF;
    }

    public static TimedState fromBooleanNow(boolean state) {
        return ofNow(state ? STATE_ON : STATE_OFF);
    }

    public static TimedState fromBooleanAt(boolean state, long timestamp) {
        return new TimedState(state ? STATE_ON : STATE_OFF, timestamp);
    }

    public static TimedState ofNow(int value) {
        // Stamps the state with the current wall-clock time.
        return new TimedState(value, System.currentTimeMillis());
    }

    public static TimedState ofValue(int value) {
        if (value < 0) {
            // Any negative value collapses to UNKNOWN, so ofValue(-5).getValue() is -1.
            return UNKNOWN;
        }
        if (value == STATE_OFF) {
            return OFF;
        }
        if (value == STATE_ON) {
            return ON;
        }
        // Values above 1 get a fresh untimed instance.
        return new TimedState(value, 0L);
    }

    public static TimedState ofValueAt(int value, long timestamp) {
        // A zero timestamp means untimed, so the shared constants are reused where possible.
        return timestamp == 0L ? ofValue(value) : new TimedState(value, timestamp);
    }

    private final int value;
    private final long timestamp;

    private TimedState(int value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public boolean isValid() {
        return value >= 0;
    }

    public int getValue() {
        return value;
    }

    public boolean isPositive() {
        return value > 0;
    }

    public boolean hasTimestamp() {
        return timestamp != 0L;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getTimestampOrNow() {
        return hasTimestamp() ? timestamp : System.currentTimeMillis();
    }

    public LocalTime getLocalTime() {
        // Untimed states report the current local time; timed ones are converted in the system
        // default zone.
        return hasTimestamp()
                ? OffsetTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.systemDefault()).toLocalTime()
                : LocalTime.now();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int hash = 1;
        hash = prime * hash + value;
        hash = prime * hash + HashUtil.hash(timestamp);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Equality includes the timestamp, so ON and fromBooleanNow(true) differ; hasSameValue
        // ignores time.
        return isSameAs((TimedState) obj);
    }

    public boolean isSameAs(TimedState other) {
        return value == other.value && timestamp == other.timestamp;
    }

    public boolean hasSameValue(TimedState other) {
        return value == other.value;
    }

    public boolean hasSameSign(TimedState other) {
        // Compares only whether each value is above zero: 2 and 1 agree, and so do 0 and -1.
        return isPositive() == other.isPositive();
    }

    public TimedState xorValue(int operand) {
        if (value < 0) {
            // Unknown states come back unchanged.
            return this;
        }
        int newValue = value ^ operand;
        // Value 1 xor 1 gives 0; untimed it becomes the shared OFF, while a timed state keeps its
        // timestamp.
        return hasTimestamp() ? new TimedState(newValue, timestamp) : ofValue(newValue);
    }

    public TimedState withTimestamp(long timestamp) {
        // Always a new object, even for a timestamp of 0.
        return new TimedState(value, timestamp);
    }

    @Override
    public String toString() {
        return "Value=" + getValue();
    }

    @Override
    public TimedState get() {
        // As a Supplier it supplies itself.
        return this;
    }
}
