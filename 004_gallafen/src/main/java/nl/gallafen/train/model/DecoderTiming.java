/*
 * Immutable pair of a speed and a delay value; equality and hashing use both fields, so two
 * timings with the same numbers act as the same key in hash-based collections.
 */
package nl.gallafen.train.model;

public class DecoderTiming {
    private final int speed;
    private final int delay;

    public DecoderTiming(int speed, int delay) {
        this.speed = speed;
        this.delay = delay;
    }

    public int getSpeed() {
        return speed;
    }

    public int getDelay() {
        return delay;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Standard 31-multiplier combination: speed 2 and delay 5 give 31*(31*1+2)+5 = 1028.
        result = 31 * result + speed;
        result = 31 * result + delay;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DecoderTiming other = (DecoderTiming) o;
        return (speed == other.speed) && (delay == other.delay);
    }

    @Override
    public String toString() {
        return "DecoderSpeed=" + speed + ", delay=" + delay;
    }
}
