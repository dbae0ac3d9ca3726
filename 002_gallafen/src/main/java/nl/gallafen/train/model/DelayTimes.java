package nl.gallafen.train.model;

/**
 * On and off delays in milliseconds; UNSET (-1) marks a missing value.
 */
public final class DelayTimes {
    public static final int UNSET = -1;
    public static final int DEFAULT_ON_MS = 500;
    public static final int DEFAULT_OFF_MS = 5000;
    public static final DelayTimes ZERO = new DelayTimes(0, 0);
    // The default delays, DEFAULT_ON_MS on and DEFAULT_OFF_MS off.
    public static final DelayTimes DEFAULT = new DelayTimes(DEFAULT_ON_MS, DEFAULT_OFF_MS);
    // Empty values.
    public static final DelayTimes UNSET_PAIR = new DelayTimes(UNSET, UNSET);

    /**
     * (-1,-1) and (0,0) return shared instances; a single UNSET paired with a real value gets its
     * own instance.
     */
    public static DelayTimes of(int on, int off) {
        if (on == UNSET) {
            if (off == UNSET) {
                return UNSET_PAIR;
            }
        }
        else if (on == 0 && off == 0) {
            return ZERO;
        }
        return new DelayTimes(on, off);
    }

    private final int onTime;
    private final int offTime;

    private DelayTimes(int onTime, int offTime) {
        this.onTime = onTime;
        this.offTime = offTime;
    }

    public int getOnTime() {
        return this.onTime;
    }

    public int getOffTime() {
        return this.offTime;
    }

    /**
     * The same as {@link #getOnTime()}: the first of the two delays.
     */
    public int getFirst() {
        return getOnTime();
    }

    /**
     * The same as {@link #getOffTime()}: the second of the two delays.
     */
    public int getSecond() {
        return getOffTime();
    }

    /**
     * The same as {@link #getOnTime()}.
     */
    public int getOnDelay() {
        return this.onTime;
    }

    /**
     * The same as {@link #getOffTime()}.
     */
    public int getOffDelay() {
        return this.offTime;
    }

    public int getTime(boolean on) {
        return on ? this.onTime : this.offTime;
    }

    @Override
    public int hashCode() {
        // XOR makes swapped pairs hash alike, e.g. (500,5000) and (5000,500).
        return this.onTime ^ this.offTime;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj != null && getClass() == obj.getClass() && equalsTimes((DelayTimes) obj));
    }

    public boolean equalsTimes(DelayTimes other) {
        return this.onTime == other.onTime && this.offTime == other.offTime;
    }

    @Override
    public String toString() {
        return "Delay on=" + this.onTime + ", off=" + this.offTime + " ms";
    }
}
