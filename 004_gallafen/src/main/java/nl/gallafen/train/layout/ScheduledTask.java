/*
 * Wraps a ScheduledFuture as a TaskHandle, passing isDone, cancel and isCancelled straight
 * through, so callers can track or stop a task without seeing the executor.
 */
package nl.gallafen.train.layout;

import java.util.concurrent.ScheduledFuture;

final class ScheduledTask implements nl.gallafen.train.model.TaskHandle {

    private final ScheduledFuture future;

    public ScheduledTask(ScheduledFuture future) {
        this.future = future;
    }

    @Override
    public boolean isDone() {
        return future.isDone();
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        return future.cancel(mayInterrupt);
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }
}
