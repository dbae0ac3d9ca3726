package nl.gallafen.train.route;

import java.util.concurrent.atomic.AtomicReference;

import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TaskHandle;

/**
 * Holds a state that can be changed at once or after a delay. At most one scheduled run is kept
 * pending, and each new schedule cancels the previous one.
 */
public abstract class DelayedState implements Runnable {

    private final AtomicReference state;
    private final AtomicReference pending;
    private final Scheduler scheduler;
    private final Object initial;

    public DelayedState(final Scheduler scheduler, final Object initial)
    {
        this.state = new AtomicReference(initial);
        this.pending = new AtomicReference();
        this.scheduler = scheduler;
        this.initial = initial;
    }

    /**
     * Resets the state to its initial state and removes any delayed invocation.
     */
    public final void reset()
    {
        final TaskHandle task;

        // The state is restored before the pending task is cancelled. A run already in progress
        // may therefore observe the initial state.
        state.set(initial);
        task = (TaskHandle) this.pending.getAndSet(null);
        if (task != null) {
            task.cancel(false);
        }
    }

    public Object getInitial()
    {
        return initial;
    }

    public Object getState()
    {
        return state.get();
    }

    public final void setState(final Object value)
    {
        this.state.set(value);
    }

    /**
     * The state changes immediately. Only the onStateChanged callback is delayed.
     */
    public final void setStateDelayed(final Object value, final long delay)
    {
        this.state.set(value);
        scheduleAfter(delay);
    }

    /**
     * Atomically sets to the given state and returns true if the current
     * state was equal to the expected value.
     *
     * @param update    the new value
     * @param expect    the expected value
     * @return true if successful. False return indicates that the actual value was not equal to the expected value.
     */
    public final boolean compareAndSetState(final Object update, final Object expect)
    {
        return state.compareAndSet(expect, update);
    }

    /**
     * Tries the expected values in order and stops at the first swap that succeeds. With no
     * expected values it returns true without changing the state.
     */
    public final boolean compareAndSetAny(final Object update, final Object... expected)
    {
        for (final Object check: expected) {
            if (state.compareAndSet(check, update)) {
                return true;
            }
        }
        return expected.length == 0;
    }

    public final void scheduleAfter(final long delay)
    {
        final TaskHandle task;

        // Swaps in the new handle before cancelling the old one, so a concurrent reset still finds
        // a task to cancel.
        task = (TaskHandle) pending.getAndSet(scheduler.schedule(this, delay));
        if (task != null) {
            task.cancel(false);
        }
    }

    public final boolean compareAndSetAndSchedule(final Object expected, final Object update, final int delay)
    {
        if (state.compareAndSet(expected, update)) {
            scheduleAfter(delay);
            return true;
        }
        return false;
    }

    @Override
    public final void run()
    {
        final Object state;

        // Indicate this task is no longer pending
        pending.set(null);

        state = getState();

        onStateChanged(state);
    }

    /**
     * Invoked when the state transition timeout expired.
     */
    protected abstract void onStateChanged(final Object state);

    @Override
    public String toString()
    {
        return "State=" + getState() + ", initial=" + getInitial();
    }
}
