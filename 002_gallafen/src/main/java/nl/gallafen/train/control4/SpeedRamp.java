package nl.gallafen.train.control4;

/**
 * Integer-step speed ramp engine. Precomputes timing from start, end, jmri speed, and duration.
 * Works in either direction: wanted=10→target=20 or wanted=20→target=9.
 * Two modes: stepping per tick, or the curve value at an elapsed time.
 */
public final class SpeedRamp
{
    /**
     * Ramp from wanted to target; current always moves towards target and never passes it.
     */
    private final int target;
    private final int delta;
    private final int timePerStep;
    private final int duration;

    private int current;

    public SpeedRamp(int wanted, int target, int jmriSpeed, int durationMs)
    {
        this.current = wanted;
        this.target = target;
        this.delta = target - wanted;
        // Step time scales with duration and the speed argument over the step count, e.g. 1000 ms
        // × 2 / 10 steps = 200. Zero delta gives zero.
        this.timePerStep = delta == 0 ? 0 : durationMs * jmriSpeed / Math.abs(delta);
        this.duration = durationMs;
    }
    public int getTimePerStep()
    {
        return timePerStep;
    }
    public int getDuration()
    {
        return duration;
    }
    public boolean isFinished()
    {
        return current == target;
    }

    /** Advance by one schedule tick. Returns the new current value. */
    public int advance(int schedulePeriod)
    {
        if (delta == 0) {
            current = target;
        } else if (delta > 0) {
            // Clamped so a large period cannot overshoot the target.
            current = Math.min(current + schedulePeriod, target);
        } else {
            current = Math.max(current - schedulePeriod, target);
        }
        return current;
    }

    /** Query the curve value at elapsed milliseconds; the target once the duration has passed. */
    public int valueAt(int elapsedMs)
    {
        if (elapsedMs >= duration || delta == 0) {
            current = target;
        } else {
            // Linear interpolation from the start value, e.g. start 10, target 20, 500 of 1000 ms
            // gives 15; integer division truncates.
            current = target - delta + delta * elapsedMs / duration;
        }
        return current;
    }
}
