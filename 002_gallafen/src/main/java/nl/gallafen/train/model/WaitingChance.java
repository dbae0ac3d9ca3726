package nl.gallafen.train.model;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Immutable configuration for random station waiting time.
 */
public final class WaitingChance {
    /** Maximum percentage value for a chance of waiting. */
    public static final int MAX_CHANCE = 100;
    /** Default waiting time. */
    public static final float DEFAULT_TIME = 30;

    /**
     * Shared instance for "no wait"; factories return it whenever the chance or time is zero, so
     * callers may compare by reference only for these cached values.
     */
    public static final WaitingChance EMPTY = new WaitingChance(0, 0, 0, WaitPosition.DEFAULT, WaitReservation.NONE);
    /**
     * Shared instance for a certain wait of exactly DEFAULT_TIME at the default position with no
     * reservation.
     */
    public static final WaitingChance STANDARD = new WaitingChance(MAX_CHANCE, DEFAULT_TIME, DEFAULT_TIME, WaitPosition.DEFAULT, WaitReservation.NONE);

    /**
     * Creates a chance of waiting for a given time.
     *
     * @param time Time to wait.
     */
    public static WaitingChance of(float time) {
        // A zero time maps to EMPTY even though EMPTY keeps chance 0, so hasChance() reports false
        // for it.
        if (time == 0)
            return EMPTY;
        if (time == DEFAULT_TIME)
            return STANDARD;
        return new WaitingChance(MAX_CHANCE, time, time, WaitPosition.DEFAULT, WaitReservation.NONE);
    }

    /**
     * Creates a chance of waiting for a given time.
     *
     * @param time Time to wait.
     * @param position Position where waiting should occur.
     */
    public static WaitingChance of(float time, WaitPosition position) {
        if (time == 0)
            return EMPTY;
        // STANDARD has the default position, so a non-default position must get its own instance
        // even at DEFAULT_TIME.
        if (time == DEFAULT_TIME && position.isDefault())
            return STANDARD;
        return new WaitingChance(MAX_CHANCE, time, time, position, WaitReservation.NONE);
    }

    /**
     * Creates a chance of waiting for a given time.
     *
     * @param min Minimum time to wait.
     * @param max Maximum time to wait.
     */
    public static WaitingChance of(float min, float max) {
        // Only min is tested for zero here; of(0, 10) yields EMPTY, while of(5, 0) builds an
        // instance with max below min.
        if (min == 0)
            return EMPTY;
        if (min == max && max == DEFAULT_TIME)
            return STANDARD;
        return new WaitingChance(MAX_CHANCE, min, max, WaitPosition.DEFAULT, WaitReservation.NONE);
    }

    /**
     * Creates a chance of waiting for a given time.
     *
     * @param chance Chance of waiting (0..100 %).
     * @param min Minimum time to wait.
     * @param max Maximum time to wait.
     */
    public static WaitingChance of(int chance, float min, float max, WaitPosition position, WaitReservation reservation) {
        // Either a zero chance or a zero maximum means no wait at all, so both collapse to EMPTY.
        if (chance == 0 || max == 0)
            return EMPTY;
        // All five fields must match STANDARD before reusing it, or equals() would fail against a
        // freshly built value.
        if (min == max && max == DEFAULT_TIME && chance == MAX_CHANCE && position.isDefault() && reservation.isNone())
            return STANDARD;
        return new WaitingChance(chance, min, max, position, reservation);
    }


    private final int chance;
    private final float min;
    private final float max;
    private final WaitPosition position;
    private final WaitReservation reservation;

    /**
     * Private so that instances come only from the of() factories, which normalise zero and
     * default cases.
     */
    private WaitingChance(int chance, float min, float max, WaitPosition position, WaitReservation reservation) {
        this.chance = chance;
        this.min = min;
        this.max = max;
        this.position = position;
        this.reservation = reservation;
    }

    public int getChance() {
        return chance;
    }

    public boolean hasChance() {
        return chance > 0;
    }

    public boolean isSet() {
        return !equals(EMPTY);
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }


    /**
     * Gets a random waiting time for the configured chance.
     *
     * @return Actual waiting time; 0 if no wait.
     */
    public float rollWait() {
        if (chance == 0)
            return 0;
        // At 100 or more the wait always happens, so no random draw is made.
        if (chance < MAX_CHANCE) {
            // Determine random chance of rolling a wait time
            int chance = ThreadLocalRandom.current().nextInt(MAX_CHANCE);
            // nextInt(100) gives 0..99; with chance 30 the values 0..29 wait and 30..99 do not,
            // giving a 30 % rate.
            if (chance >= this.chance)
                return 0;  // no wait
        }
        return pickRandomTime();  // get random time within configured range
    }

    /**
     * Gets a random waiting time.
     *
     * @return Randomly chosen wait time.
     */
    public float pickRandomTime() {
        // Equal bounds skip the random draw and return the value unrounded.
        if (min == max)
            return min;

        // Determine random time
        float diff = Math.abs(max - min);
        float rand = ThreadLocalRandom.current().nextFloat();
        float time = min + (rand * diff);  // random time in configured range

        // Round time to whole units
        time = Math.round(time);

        // Ensure time remains within min..max range
        if (time < min)
            return min;
        if (time > max)
            return max;

        return time;
    }

    public WaitPosition getPosition() {
        return position;
    }

    public WaitReservation getReservation() {
        return reservation;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + chance;
        // floatToIntBits matches the == comparison in equals() for ordinary values, keeping hash
        // and equality consistent.
        result = prime * result + Float.floatToIntBits(min);
        result = prime * result + Float.floatToIntBits(max);
        result = prime * result + position.hashCode();
        result = prime * result + reservation.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;
        WaitingChance o = (WaitingChance)other;
        return (chance == o.chance)
                && (min == o.min) && (max == o.max)
                & (position == o.position) & (reservation == o.reservation);
    }


    @Override
    public String toString() {
        return "Waiting chance=" + chance +" %, min=" + min + ", max=" + max
                + ", position=" + position + ", reservation=" + reservation;
    }
}
