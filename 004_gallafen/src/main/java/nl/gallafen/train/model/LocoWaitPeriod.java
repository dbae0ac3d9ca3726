package nl.gallafen.train.model;

/**
 * A timed wait of a locomotive in a block; duration and elapsed are in milliseconds.
 * A period is immutable: the with methods return a copy.
 */
public final class LocoWaitPeriod {

    private final long duration;
    private final Locomotive2 loc;
    private final long elapsed;

    /**
     * Create a waiting period.
     * @param duration the time to wait
     * @param loc the waiting locomotive
     * @param elapsed the time waited so far, 0 when the wait has not started
     */
    public static LocoWaitPeriod create(long duration, Locomotive2 loc, long elapsed) {
        return new LocoWaitPeriod(duration, loc, elapsed);
    }

    private LocoWaitPeriod(long duration, Locomotive2 loc, long elapsed) {
        this.duration = duration;
        this.loc = loc;
        this.elapsed = elapsed;
    }

    public long getDuration() {
        return duration;
    }

    public long getElapsed() {
        return elapsed;
    }

    public Locomotive2 getLoc() {
        return loc;
    }

    /**
     * A period without a positive duration has no end to time, so it runs until it is cleared.
     */
    public boolean isIndefinite() {
        return duration <= 0;
    }

    /**
     * Once the wait has started, a remaining part is counted down.
     */
    public boolean hasRemaining() {
        return elapsed > 0;
    }

    /**
     * The part waited: elapsed 500 of 2000 gives 0.25. An indefinite period gives 0.
     */
    public float getProgress() {
        return isIndefinite() ? 0.0f : (float) elapsed / duration;
    }

    public LocoWaitPeriod withDuration(long duration) {
        return new LocoWaitPeriod(duration, loc, elapsed);
    }

    /**
     * @param elapsed the time waited so far
     * @return the period with that time waited
     */
    public LocoWaitPeriod remaining(long elapsed) {
        return new LocoWaitPeriod(duration, loc, elapsed);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (duration ^ (duration >>> 32));
        result = prime * result + (int) (elapsed ^ (elapsed >>> 32));
        result = prime * result + ((loc == null) ? 0 : loc.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        final LocoWaitPeriod other = (LocoWaitPeriod) obj;
        // The locomotive is compared by identity.
        return duration == other.duration && elapsed == other.elapsed && loc == other.loc;
    }

    @Override
    public String toString() {
        return "Waiting period: " + duration + " ms, elapsed " + elapsed + " ms";
    }

}
