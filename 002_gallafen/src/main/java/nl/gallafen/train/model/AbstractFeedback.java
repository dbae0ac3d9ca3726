/*
 * Base for speed measurements driven by feedback items. Subscribed items report filtered state
 * changes through one shared OwnerListener to the subclass's onFeedback. A Direction2 state starts
 * at NONE, and tryEnterState lets only one caller claim it per run. Timing needs markTime first,
 * which records the start and begins measuring; updateRate then turns length and elapsed
 * milliseconds into a speed for finish.
 */
package nl.gallafen.train.model;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.SpeedUnit;
import nl.gallafen.train.events.StationListener2;
import nl.gallafen.train.events.FeedbackItemListener;

public abstract class AbstractFeedback extends SpeedMeasurement2 {

    private static final Logger LOG = Logger.getLogger(AbstractFeedback.class.getName());

    public static final float FULL_SCALE = 100f;
    private static final double MILLIS_PER_SECOND = 1000.0;

    /**
     * Start time in milliseconds set by markTime; updateRate reads and clears it, so each interval
     * is used once.
     */
    private final AtomicLong lastTime = new AtomicLong();
    /**
     * Holds a Direction2; start resets it to NONE so that tryEnterState can succeed again.
     */
    private final AtomicReference state = new AtomicReference(Direction2.NONE);
    /**
     * One listener instance serves every subscribed item, so unsubscribe can remove it with the
     * same object.
     */
    private final FeedbackItemListener listener = new OwnerListener(this);

    public AbstractFeedback(SpeedDevice device, DecoderSettings config, StationListener2 listener) {
        super(device, config.getLayout(), listener);
    }

    protected abstract void onFeedback(RailItem item, TimedState itemState);

    public final Direction2 getDirection() {
        return (Direction2) state.get();
    }

    protected final boolean tryEnterState(Direction2 newState) {
        // Succeeds only for the first caller after a reset to NONE; later callers get false and
        // the state is left as is.
        return state.compareAndSet(Direction2.NONE, newState);
    }

    protected final void setState(Direction2 newState) {
        state.set(newState);
    }

    @Override
    public final void start(int start, int end) {
        // Cleared before the superclass starts, so a claim from an earlier run does not carry
        // over.
        state.set(Direction2.NONE);
        super.start(start, end);
    }

    protected final void markTime(long start) {
        lastTime.set(start);
        beginMeasuring();
    }

    protected final void updateRate(long end, double length) {
        long duration = end - lastTime.getAndSet(0);
        // A zero or negative interval gives no speed, and finish is not called.
        if (duration > 0) {
            // Length per millisecond scaled to per second, then converted through SpeedUnit;
            // length 1.5 over 3000 ms gives 0.5 before conversion.
            float speed = SpeedUnit.M_S.convert(SpeedUnit.DEFAULT, (float) (length * MILLIS_PER_SECOND / duration));
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("Duration=" + duration/MILLIS_PER_SECOND +" s");
            }
            finish(speed);
        }
    }

    protected final void subscribe(RailItem... blocks) {
        for (RailItem block : blocks) {
            // Null entries are skipped here and in unsubscribe.
            if (block != null) {
                block.addListener(listener);
            }
        }
    }

    protected final void unsubscribe(RailItem... blocks) {
        for (RailItem block : blocks) {
            if (block != null) {
                block.removeListener(listener);
            }
        }
    }

}
