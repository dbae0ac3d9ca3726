/*
 * Holds a value that can be changed from several threads, together with one pending timeout on the
 * scheduler. setStateAfter and compareAndSetState change the value and restart the timeout, while
 * setState and reset change it and cancel any timeout. When a timeout fires, onTimeout receives
 * the value current at that moment. Scheduling a new timeout cancels the previous one, so at most
 * one stays pending.
 */
package nl.gallafen.train.path;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import nl.gallafen.train.model.Scheduler;

public final class TimedState {

    private final AtomicReference<Object> state;
    private final AtomicReference<Future> pending;
    private final Scheduler scheduler;
    private final Object initial;
    private final Consumer onTimeout;

    public TimedState(Scheduler scheduler, Object initial, Consumer onTimeout) {
        this.state = new AtomicReference<>(initial);
        this.pending = new AtomicReference<>();
        this.scheduler = scheduler;
        this.initial = initial;
        this.onTimeout = onTimeout;
    }

    /**
     * Returns to the initial value with no timeout pending.
     */
    public final void reset() {
        state.set(initial);
        replacePending(null);
    }

    public final Object getInitial() {
        return initial;
    }

    public final Object getState() {
        return state.get();
    }

    public final void setState(Object value) {
        state.set(value);
        replacePending(null);
    }

    public final void setStateAfter(Object value, long delay) {
        state.set(value);
        schedule(delay);
    }

    public final void schedule(long delay) {
        // Any earlier pending timeout is cancelled, so only the latest one can fire.
        // The callback clears the pending reference only if it still refers to its own future.
        AtomicReference<Future> self = new AtomicReference<>();
        Future future = scheduler.scheduleOnce(() -> expire(self.get()),delay);
        self.set(future);
        replacePending(future);
    }

    private void replacePending(Future future) {
        Future del = pending.getAndSet(future);
        if (del != null) {
            // cancel(false) does not interrupt a callback that is already running.
            del.cancel(false);
        }
    }

    /**
     * Only a successful swap restarts the timeout; on failure neither the value nor the pending
     * timeout changes.
     */
    public final boolean compareAndSetState(Object expected, Object update, int delay) {
        if (state.compareAndSet(expected,update)) {
            schedule(delay);
            return true;
        }
        return false;
    }

    /**
     * Clears pending only if it still holds this future, so a newer timeout scheduled in the
     * meantime stays pending; onTimeout runs regardless, with the current value.
     */
    final void expire(Future own) {
        pending.compareAndSet(own, null);
        onTimeout.accept(getState());
    }

    @Override
    public String toString() {
        return "State="+getState()+", initial="+getInitial();
    }

}
