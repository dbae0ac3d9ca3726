package nl.gallafen.train.layout;

import java.util.concurrent.Future;
import java.util.function.Consumer;

import nl.gallafen.graphics.Dispatcher;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.signal.TickListener;
import nl.gallafen.util.ConnectionSet;

/** Periodically notifies tick listeners while any are registered.
 */
public abstract class TimerDispatcher implements Dispatcher {


    /** List of update listeners */
    private final ConnectionSet listeners = ConnectionSet.create();

    /** Task that posts the listener notification */
    private final Runnable tick = () -> post(this::notifyListeners);
    
    /** Timer task to periodically send update notifications */
    private Future timerTask;

    
    
    //--- listeners

    protected abstract Scheduler getScheduler();

    /** Remove all listeners and stop the timer */
    public void clear() {
        listeners.clear();
        stopTimer();
    }

    /**
     * Add an update listener; the first one starts the timer.
     */
    public final void addListener(final TickListener listener) {
        // The timer starts before the first listener is added, so the first tick can already see
        // it.
        if ( listeners.isEmpty() ) {
            startTimer();
        }
        listeners.add(listener);
    }
    
    /**
     * Remove an update listener; the last one stops the timer.
     */
    public final void removeListener(final TickListener listener) {
        // Stopping the timer when the set empties means no scheduled task stays alive with no
        // listeners.
        listeners.remove(listener);
        if ( listeners.isEmpty() ) {
            stopTimer();
        }
    }

    /** Notify the listeners of a time update event
     */
    final void notifyListeners() {
        // One timestamp is taken per round, so every listener in the same tick receives the same
        // value.
        final long ts = System.currentTimeMillis();

        listeners.forEach((Consumer<TickListener>) listener -> {
            listener.onTick(ts);
        });
    }


    //--- Timer Task

    /** Schedule the periodic notification task */
    private void startTimer() {
        // The null check keeps the timer from being scheduled twice.
        if ( timerTask == null ) {
            // The task runs with a 100 fixed delay between runs, and each run posts notification
            // through the dispatcher.
            timerTask = getScheduler().scheduleWithFixedDelay(tick, 100, 100);
        }
    }

    /** Stop the notification task */
    private void stopTimer() {
        if ( timerTask != null ) {
            // Passing false lets a notification already under way finish.
            timerTask.cancel(false);
            timerTask = null;
        }
    }

}
