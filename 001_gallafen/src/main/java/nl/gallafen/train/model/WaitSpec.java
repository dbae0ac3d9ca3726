package nl.gallafen.train.model;

import java.util.concurrent.ThreadLocalRandom;

/**
 * A set of immutable settings that define how long and how, if at all, a train should wait at a stop.
 * Instances of this class are immutable and only available through the factory methods such as
 * {@link #create(int, float, float, WaitPosition, WaitReservation)}.
 */
public final class WaitSpec {

    /**
     * The maximum chance for waiting.
     */
    public static final int MAX_CHANCE = 100;

    /**
     * The default maximum waiting time.
     */
    public static final float DEFAULT_MAX = 30f;
    
    /**
     * A set of settings indicating to never wait.
     */
    public static final WaitSpec NONE = new WaitSpec(0, 0, 0, WaitPosition.DEFAULT, WaitReservation.NONE);
    /**
     * A set of default settings indicating to always wait for 30 seconds at the default position,
     * and without reservation.
     */
    public static final WaitSpec DEFAULT = new WaitSpec(MAX_CHANCE, DEFAULT_MAX, DEFAULT_MAX, WaitPosition.DEFAULT,
            WaitReservation.NONE);

    /**
     * Factory method for a {@code WaitSpec} based on a waiting time.
     * @param duration The time to be waited.
     * @return A {@code WaitSpec} object. If {@code duration} is 30 the same instance is returned as given by
     *         {@link #DEFAULT}; if {@code duration} is zero, the same instance as given by {@link #NONE}
     *         will be returned.
     */
    public static WaitSpec create(float duration) {
        // Exact float comparison: only a duration of exactly 0 maps to the shared NONE instance; a
        // tiny positive value still builds a new spec that always waits.
        if (duration == 0.0f) {
            return WaitSpec.NONE;
        }
        // Reusing DEFAULT keeps identity comparisons with the constant working for the common 30
        // second case; any other duration gets a fresh instance with min equal to max.
        if (duration == DEFAULT_MAX) {
            return WaitSpec.DEFAULT;
        }
        return new WaitSpec(MAX_CHANCE, duration, duration, WaitPosition.DEFAULT, WaitReservation.NONE);
    }
    
    /**
     * Factory method for a {@code WaitSpec} based on a waiting time and a target stopping position.
     * @param duration The time to be waited.
     * @param position The suggested position where to stop.
     * @return A {@code WaitSpec} object. If {@code duration} is 30 and {@code position} is default,
     *         {@link #DEFAULT} is returned; if {@code duration} is zero, {@link #NONE} is returned and the given
     *         {@code position} is ignored.
     */
    public static WaitSpec create(float duration, WaitPosition position) {
        if (duration == 0.0f) {
            return WaitSpec.NONE;
        }
        // A non-default position must not collapse to DEFAULT, since DEFAULT carries
        // WaitPosition.DEFAULT. The position is dereferenced here, so a null position fails unless
        // duration is 0.
        if (duration == DEFAULT_MAX && position.isDefault()) {
            return WaitSpec.DEFAULT;
        }
        return new WaitSpec(MAX_CHANCE, duration, duration, position, WaitReservation.NONE);
    }
    
    /**
     * Factory method for a {@code WaitSpec} based on a minimum and a maximum waiting time.
     * @param min The minimum time to be waited.
     * @param max The maximum time to be waited.
     * @return A {@code WaitSpec} object. If {@code min} and {@code max} are 30, {@link #DEFAULT} is returned;
     *         if {@code max} is zero, {@link #NONE} is returned.
     */
    public static WaitSpec create(float min, float max) {
        // Only max is tested, as in the five-argument factory, so create(0, 20) builds a range spec
        // while a zero max yields NONE.
        if (max == 0.0f) {
            return WaitSpec.NONE;
        }
        // Both bounds must equal 30 to reuse DEFAULT; create(30, 45) builds a new range spec.
        if (min == max && max == DEFAULT_MAX) {
            return WaitSpec.DEFAULT;
        }
        return new WaitSpec(MAX_CHANCE, min, max, WaitPosition.DEFAULT, WaitReservation.NONE);
    }
    
    /**
     * Factory method for a {@code WaitSpec} based on a chance to stop, a waiting time range, a target stopping position
     * and required reservation.
     * @param chance The chance to stop in this stop as a value between 0 (never) and 100 (always).
     * @param min The minimum time to be waited. This value is ignored if {@code chance} is zero.
     * @param max The maximum time to be waited. This value is ignored if {@code chance} is zero.
     * @param position The suggested position where to stop.
     * @param reservation The reservation to be made before arriving for the stop.
     * @return A {@code WaitSpec} object. If this would be exactly the same as {@link #DEFAULT},
     *         the same instance would be returned; if chance is zero or {@code max} is zero,
     *         {@link #NONE} is returned.
     */
    public static WaitSpec create(int chance, float min, float max, WaitPosition position, WaitReservation reservation) {
        // Either a zero chance or a zero max means never waiting, and the other arguments are then
        // ignored, including a null position or reservation.
        if (chance == 0 || max == 0.0f) {
            return WaitSpec.NONE;
        }
        // Every field must match DEFAULT before the shared instance is returned. Otherwise equals
        // would still treat the two as equal, but identity checks would not.
        if (min == max && max == DEFAULT_MAX && chance == MAX_CHANCE && position.isDefault() && reservation.isNone()) {
            return WaitSpec.DEFAULT;
        }
        return new WaitSpec(chance, min, max, position, reservation);
    }
    
    private final int chance;
    private final float min;
    private final float max;
    private final WaitPosition position;
    private final WaitReservation reservation;
    
    /**
     * No range checks happen here: chance outside 0..100 or min greater than max are stored as
     * given.
     */
    private WaitSpec(int chance, float min, float max, WaitPosition position, WaitReservation reservation) {
        this.chance = chance;
        this.min = min;
        this.max = max;
        this.position = position;
        this.reservation = reservation;
    }
    
    /**
     * Get the chance value, a value between 0 (never) and 100 (always).
     * @return The chance to stop, never with a 0 value, always with a 100 value.
     */
    public int getChance() {
        return this.chance;
    }
    
    /**
     * Check whether there is any chance to stop at all, i.e. if the chance value > 0.
     * @return {@code true} if {@code getChance() > 0}
     */
    public boolean hasChance() {
        return this.chance > 0;
    }
    
    /**
     * Get the minimum waiting time in seconds.
     * @return The waiting time.
     */
    public float getMin() {
        return this.min;
    }
    
    /**
     * Get the maximum waiting time in seconds.
     * @return The waiting time.
     */
    public float getMax() {
        return this.max;
    }
    
    /**
     * Determine whether a stop is to be made and how long.
     * This method follows the settings; it uses a random value to determine the waiting time.
     * @return The time to be waited; 0 if the settings tell not to stop.
     */
    public float roll() {
        // A chance of 0 is the NONE case and skips the random draw entirely.
        if (this.chance == 0) {
            return 0;
        }
        // At 100 or above the draw is skipped, so the stop always happens. nextInt(100) gives
        // 0..99, so a chance of 30 waits when the draw is 0..29, which is 30 of 100 outcomes.
        if (this.chance < MAX_CHANCE) {
            if (ThreadLocalRandom.current().nextInt(MAX_CHANCE) >= this.chance) {
                return 0;
            }
        }
        return randomValue();
    }
    
    /**
     * Query the waiting time.
     * This method is similar to {@link #roll()} but always returns a value even if stopping
     * is disabled by the {@link #chance}.
     * @return The time to be waited.
     */
    public float randomValue() {
        // A fixed duration returns exactly min, without the rounding below, so fractional
        // durations such as 12.5 survive only here.
        if (this.min == this.max) {
            return this.min;
        }
        // The result is rounded to whole seconds and then clamped into [min, max]. With min 10.4,
        // max 10.9 and a draw of 0.2, 10.4 + 0.1 = 10.5 rounds to 11 and is clamped back to 10.9.
        // If min is greater than max, diff is still positive and the upper clamp then returns max.
        float diff = Math.abs(this.max - this.min);
        float value = ThreadLocalRandom.current().nextFloat();
        float rounded = Math.round(this.min + (value * diff));
        if (rounded < this.min) {
            return this.min;
        } else if (rounded > this.max) {
            return this.max;
        } else {
            return rounded;
        }
    }
    
    /**
     * Get the position where to stop.
     * @return The value representing this position.
     */
    public WaitPosition getPosition() {
        return this.position;
    }
    
    /**
     * The reservation state to be made.
     * @return A value from {@link WaitReservation}.
     */
    public WaitReservation getReservation() {
        return this.reservation;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.chance;
        // floatToIntBits is used so the hash matches how Float hashes its value; equals below uses
        // == instead, so 0.0f and -0.0f compare equal but hash differently.
        result = prime * result + Float.floatToIntBits(min);
        result = prime * result + Float.floatToIntBits(max);
        result = prime * result + position.hashCode();
        result = prime * result + reservation.hashCode();
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        WaitSpec other = (WaitSpec) obj;
        // The non-short-circuit & still gives the correct boolean; position and reservation are
        // enums, so == is identity.
        return this.chance == other.chance
                && (this.min == other.min && this.max == other.max)
                & (this.position == other.position)
                & (this.reservation == other.reservation);
    }

    @Override
    public String toString() {
        // Meant for logging; position and reservation print their localized labels through their
        // toString.
        return "Waiting chance=" + this.chance + " %, min=" + this.min
                + ", max=" + this.max + ", position=" + this.position
                + ", reservation=" + this.reservation;
    }

}
