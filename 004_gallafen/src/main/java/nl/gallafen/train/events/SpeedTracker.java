/*
 * Decides whether a new Movement reading of a TurntableModel is worth reporting. It takes its
 * thresholds from a shared SpeedSample: the timestamp sets a minimum step in getMillis units and
 * the speed a minimum rise in velocity. lastMillis and lastVelocity keep the last reading that
 * passed a gate.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Movement;
import nl.gallafen.train.model.TurntableModel;

public class SpeedTracker {

    private final SpeedSample sample;
    private volatile long lastMillis;
    private volatile double lastVelocity;

    public SpeedTracker(SpeedSample sample) {
        this.sample = sample;
    }

    /**
     * When an interval is set, the time gate is checked first. Passing it also records the
     * velocity, but only if the velocity threshold is positive. If it fails, the velocity gate can
     * still pass and then records the time. With no interval only the velocity gate counts, and a
     * NaN threshold returns false.
     */
    public final boolean updateSpeed(TurntableModel loc) {
        long prev = sample.getTimestamp();
        if (prev > 0) {
            Movement movement = loc.getOccupancy();
            double diff = sample.getSpeed();
            if (passesTimeGate(movement, prev)) {
                if (diff > 0) {
                    lastVelocity = velocityOf(movement);
                }
                return true;
            }
            if (!Double.isNaN(diff) && passesDistanceGate(movement, diff)) {
                lastMillis = millisOf(movement);
                return true;
            }
        } else {
            double diff = sample.getSpeed();
            if (!Double.isNaN(diff) && passesDistanceGate(loc.getOccupancy(), diff)) {
                return true;
            }
        }
        return false;
    }

    private boolean passesTimeGate(Movement movement, long minInterval) {
        long millis = millisOf(movement);
        long diff = millis - lastMillis;
        // Only a forward step shorter than the interval is held back. With lastMillis 1000 and an
        // interval of 500, a reading at 1300 is refused, while one at 1600 passes and becomes
        // lastMillis. A step of zero or a backward step passes.
        if (diff > 0 && diff < minInterval) {
            return false;
        }
        lastMillis = millis;
        return true;
    }

    private boolean passesDistanceGate(Movement movement, double limit) {
        double velocity = velocityOf(movement);
        // A threshold of zero or below turns the check off, so every reading passes and is
        // recorded.
        if (limit > 0) {
            double diff = velocity - lastVelocity;
            // Only small rises are suppressed. With lastVelocity 10 and a limit of 2, a reading of
            // 11 is refused, 12.5 passes and is stored, and 9 passes because the difference is
            // negative.
            if (diff > 0 && diff < limit) {
                return false;
            }
        }
        lastVelocity = velocity;
        return true;
    }

    private long millisOf(Movement measurement) {
        return measurement.getMillis();
    }

    private double velocityOf(Movement measurement) {
        return measurement.getVelocityValue();
    }

}
