/*
 * Runs a list of FunctionEvents against one decoder, through the hooks of DelayedListExecutor. For
 * each item, computeDelay gives the wait that goes with it and processItem resolves the event to
 * an output and applies it. A pulse is split into an immediate ON and a PulseOffTask that the
 * Scheduler runs later. totalLength estimates how long a list of events takes to finish.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;

public final class FunctionSetter extends DelayedListExecutor {
    private final TurntableModel decoder;
    /**
     * Lower bound on an item's delay, used only when processingDone is true; 0 means no bound.
     */
    private final int minDelay;

    public FunctionSetter(Locomotive2 locomotive) {
        this(locomotive, 0);
    }

    public FunctionSetter(TurntableModel decoder, int minDelay) {
        this.decoder = decoder;
        this.minDelay = minDelay;
    }

    public final TurntableModel getDecoder() {
        return decoder;
    }

    @Override
    public int computeDelay(Object item, boolean processingDone) {
        return effectiveDelay((FunctionEvent) item, processingDone);
    }

    @Override
    public boolean processItem(Object item, Scheduler scheduler) {
        return apply((FunctionEvent) item, scheduler);
    }

    public int effectiveDelay(FunctionEvent event, boolean processingDone) {
        int duration = event.getDuration();
        // With minDelay 500, an event of duration 200 yields 500 when processingDone is true and
        // 200 when it is false.
        if (duration < minDelay && processingDone) {
            duration = minDelay;
        }
        return duration;
    }

    public boolean apply(FunctionEvent event, Scheduler scheduler) {
        OutputRef ref = event.locate(decoder);
        // An event whose function cannot be found on this decoder or its traction is reported as
        // not processed.
        if (ref == null) return false;

        FunctionAction action = event.getState();
        if (action == FunctionAction.PULSE) {
            ref.apply(FunctionAction.ON);
            // The OFF is scheduled at least 100 after the ON, even when the event's delay is 0 or
            // less.
            scheduler.schedule(new PulseOffTask(this, ref), Math.max(event.getDelay(), 100));
        } else {
            ref.apply(action);
        }
        return true;
    }

    /**
     * Durations add up as start offsets and each end is its offset plus its delay. For example
     * (duration 100, delay 2000) then (duration 300, delay 0) gives ends 2100 and 400, so 2100.
     * With a composition, only events whose function it can locate count; with null, all events
     * count.
     */
    public static int totalLength(final Collection events, final Locomotive2 composition) {
        int elapsed = 0;
        int max = 0;
        for (Iterator i = events.iterator(); i.hasNext(); ) {
            FunctionEvent event = (FunctionEvent) i.next();
            elapsed += event.getDuration();
            int endMs = elapsed + event.getDelay();
            if (endMs > max && (composition == null || event.locate(composition) != null)) {
                max = endMs;
            }
        }
        return max;
    }
}
