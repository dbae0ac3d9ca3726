/*
 * Keeps one repeating scheduler task alive only while at least one TickListener is registered;
 * each tick passes delivery to post, so listeners run through the dispatcher. The first
 * addListener starts the task and the removal that empties the list cancels it, and both depend on
 * task being null exactly when nothing is scheduled.
 */
package nl.gallafen.train.signal;

import java.util.function.Consumer;

import nl.gallafen.graphics.Dispatcher;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TaskHandle;
import nl.gallafen.util.ListenerList;

public abstract class PeriodicTicker implements Dispatcher {
    private final ListenerList listeners = ListenerList.create();
    /**
     * The scheduler thread only requests delivery; listeners are notified through post
     * rather than directly on the scheduler.
     */
    private final Runnable tick = () -> post(this::notifyListeners);

    private TaskHandle task;

    protected abstract Scheduler getScheduler();

    public void removeAll() {
        listeners.clear();
        stopTicking();
    }

    public final void addListener(TickListener l) {
        if (listeners.isEmpty()) {
            startTicking();
        }
        listeners.add(l);
    }

    public final void removeListener(TickListener l) {
        listeners.remove(l);
        if (listeners.isEmpty()) {
            stopTicking();
        }
    }

    final void notifyListeners() {
        // Time is read once per tick, so every listener receives the same timestamp.
        final long time = System.currentTimeMillis();
        listeners.forEach((Consumer<TickListener>) l -> l.onTick(time));
    }

    private void startTicking() {
        if (task == null) {
            // The null guard keeps a repeated start from scheduling a second task.
            task = getScheduler().scheduleAtRate(tick, 100L, 100L);
        }
    }

    private void stopTicking() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }
}
