/*
 * Runs a model clock on its own scheduler: a fixed-delay task adds tickStep(factor) units to the
 * count per tick, with the delay chosen so the count advances about factor units per real second.
 * pendingFuture holds the one running task, and cancelPending stores a new task and cancels the
 * one it replaces. A non-negative count starts the task if none runs, a config change restarts a
 * running one, and a negative count or stop cancels it.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.TrainContext;

public final class TimeScheduler extends Timer2 {

    private final Scheduler scheduler;
    private final AtomicReference pendingFuture;

    public TimeScheduler(ContextProvider context) {
        super(context);
        scheduler = ThreadPoolScheduler2.createScheduler("Time scheduler");
        pendingFuture = new AtomicReference();
    }

    @Override
    public Scheduler getTrack() {
        return scheduler;
    }

    @Override
    public void stop() {
        cancelPending((Future)null);
        scheduler.shutdown();
        super.stop();
    }

    @Override
    public void setEnabled(boolean value) {
        acceptsFlag(value);
    }

    @Override
    public void setCount(int count) {
        TimeConfig time = getTimeConfig();
        int factor = time.getFactor();
        if (count >= 0) {
            int adc = tickStep(factor);
            if (adc > 1) {
                // Rounds down to a whole step: factor 30 gives step 5, so 17 becomes 15 before
                // adjustToRange.
                count = count / adc * adc;
            }
            count = time.adjustToRange(count);
        }
        // Nothing changes unless acceptsCount takes the value; a task that is already running is
        // not restarted by a new count, so repeated counts don't start extra tasks.
        if (acceptsCount(count)) {
            if (count < 0) {
                cancelPending((Future)null);
            }
            else if (pendingFuture.get() == null) {
                onTimeChanged(factor);
            }
        }
    }

    @Override
    public void setTimeConfig(TimeConfig time) {
        if (acceptsConfig(time)) {
            if (pendingFuture.get() != null) {
                onTimeChanged(time.getFactor());
            }
        }
    }

    void onTimeChanged(int factor) {
        int adc = tickStep(factor);
        // Factor must be positive, since zero would divide by zero; factor 30 gives step 5 and
        // 5000 / 30 = 166 ms per tick.
        int delay = adc * 1000 / factor;
        int count = getCount();
        int offset = count % adc;
        // Aligns the count up to the next step before ticking starts: 17 with step 5 becomes 20.
        if (offset > 0) {
            acceptsCount(count + adc - offset);
        }
        Future futureRef = getTrack().scheduleWithFixedDelay(() -> tick(adc), delay, delay);
        cancelPending(futureRef);
    }

    // Units the clock advances per tick; faster clocks tick less often with larger steps.
    private static int tickStep(int factor) {
        if (factor <= 10) {
            return 1;
        }
        if (factor <= 20) {
            return 2;
        }
        if (factor <= 50) {
            return 5;
        }
        if (factor <= 100) {
            return 10;
        }
        return 15;
    }

    void tick(int adc) {
        if (!isEnabled()) {
            return;
        }
        int count = getCount();
        if (count < 0) {
            return;
        }
        TimeConfig time = getTimeConfig();
        TrainContext context = getControllerState();
        // Time only advances when the context is not paused and, unless the config is unitary, no
        // train is still ready.
        boolean run = !context.isPaused() && (time.isUnit() || !context.getDeviceRegistry().anyMatch((Predicate<Controller>)Controller::isReady));
        if (run) {
            acceptsCount(time.adjustToRange(count + adc));
        }
    }

    void cancelPending(Future futureRef) {
        Future previous = (Future)pendingFuture.getAndSet(futureRef);
        if (previous != null) {
            // cancel(true) may interrupt a tick that is in progress.
            previous.cancel(true);
        }
    }
}
