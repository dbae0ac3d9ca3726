/*
 * Moves a SpeedDevice's position along in small steps while it runs. updateSpeed first credits the
 * distance covered since the last step at the newly wanted speed. Then, if the decoder step is
 * above zero, it schedules a repeating task that keeps integrating at that step's speed. Only the
 * latest scheduled task is kept, because each replacement cancels the previous one. Subclasses
 * supply the speed curve through computeSpeed and may veto movement through shouldIntegrate.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.SpeedDevice;

/**
 * Advances the position of a SpeedDevice on a fixed schedule,
 * based on its decoder speed.
 */
public abstract class SpeedController2
{
    private final static Logger log = Logger.getLogger(SpeedController2.class.getName());

    private final SpeedDevice train;
    private final AtomicLong lastNanos = new AtomicLong();
    /**
     * Holds the active scheduled Future or null. It is swapped with getAndSet, so each replaced
     * task is cancelled once.
     */
    private final AtomicReference pending = new AtomicReference<>();
    public SpeedController2(SpeedDevice train)
    {
        this.train = train;
    }
    public final SpeedDevice getTrain()
    {
        return train;
    }
    public final void stop()
    {
        replaceFuture((Future) null);
    }
    public final void updateSpeed(int wantedSpeed)
    {
        replaceFuture(null);
        integrate(speedInMs(wantedSpeed));
        int speed = train.getSpeedStep();
        if (speed > 0) {
            double speedInMs = speedInMs(speed);
            int delay = delayMillis(speedInMs);
            if (delay > 0) {
                if (log.isLoggable(Level.FINER))
                    log.finer("Delay " + delay + " ms for decoderSpeed " + speed + ", modelspeed=" + speedInMs + " m/s");
                schedule(delay, speedInMs);
            }
        }
    }

    private boolean schedule(int delay, double speed)
    {
        Scheduler executor = train.getScheduler();
        if (executor == null)
            return false;

        replaceFuture(executor.scheduleWithFixedDelay(() -> integrate(speed),
                                                      delay, delay));
        return true;
    }

    private void replaceFuture(Future next)
    {
        Future prev = (Future) pending.getAndSet(next);
        if (prev != null)
            prev.cancel(false);
    }

    final void integrate(double speedInMs)
    {
        long now = System.nanoTime();
        // The timestamp is updated even when nothing moves, so time skipped during a stop or a
        // veto never counts later. Distance is speed times elapsed nanoseconds times 1e-9. For
        // example, 0.5 m/s over 20 ms gives 0.01 m, negated when driving backward.
        long prev = lastNanos.getAndSet(now);
        if (speedInMs == 0.0 || (!shouldIntegrate(train)))
            return;
        long diff = now - prev;
        if (diff <= 0) {
            log.warning("Negative time " + diff);
            return;
        }

        double move = speedInMs * diff * 1e-9;
        if (train.getDirection().isBackward())
            move = -move;

        train.setPositionAnimated(move, diff, true);
    }
    protected boolean shouldIntegrate(SpeedDevice train)
    {
        return true;
    }
    protected abstract float computeSpeed(SpeedDevice speedDevice, int wantedSpeed);
    private double speedInMs(int wantedSpeed)
    {
        // Converts the subclass's km/h figure to metres per second and divides by the scale ratio
        // to get the model's speed.
        float speed = computeSpeed(train, wantedSpeed);
        if (speed == 0.0f)
            return 0.0;
        double modelRatio = train.getScale().getRatio();
        return nl.gallafen.util.SpeedUnit.KM_H.toMetersPerSecond(speed) / modelRatio;
    }
    private static int delayMillis(double speedInMs)
    {
        // milliseconds needed to travel one centimetre at the given speed
        return speedInMs == 0.0 ? 0 : (int) (nl.gallafen.util.LengthUnit.CM.toMeters(1.0f) / speedInMs * 1000.0);
    }
}
