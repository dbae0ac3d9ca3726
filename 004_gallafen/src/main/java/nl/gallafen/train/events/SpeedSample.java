/*
 * A mutable pair of a timestamp and a speed, used by SpeedTracker as its thresholds. Each field is
 * volatile on its own, so the two are read and written separately, not as one unit.
 */
package nl.gallafen.train.events;

public final class SpeedSample {

    private volatile long timestamp;
    private volatile double speed;

    public SpeedSample() {
        reset();
    }

    public SpeedSample(long time, double speed) {
        this.timestamp = time;
        this.speed = speed;
    }

    /**
     * Marks the sample as unset. With a timestamp of 0 and a NaN speed, SpeedTracker applies
     * neither gate and reports nothing.
     */
    public final void reset() {
        setTimestamp(0L);
        setSpeed(Double.NaN);
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final double getSpeed() {
        return speed;
    }

    public void setTimestamp(long time) {
        this.timestamp = time;
    }

    public final void setSpeed(double speed) {
        this.speed = speed;
    }

}
