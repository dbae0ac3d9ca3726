/*
 * Implements the Scheduler on a ScheduledThreadPoolExecutor whose threads come from a named thread
 * factory. Every delay, rate and period passed in is handed to the executor as milliseconds. The
 * handle-returning methods wrap the executor's future in a ScheduledTask. The scheduleOnce,
 * fixed-rate and fixed-delay variants return the raw ScheduledFuture instead.
 */
package nl.gallafen.train.layout;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import nl.gallafen.train.model.TaskHandle;

public final class ScheduledTaskRunner implements nl.gallafen.train.model.Scheduler {

    private final ScheduledExecutorService executor;

    /**
     * Single-thread runner at priority 7, so its tasks never run at the same time as each other.
     */
    public static ScheduledTaskRunner create(String name) {
        return create(name, 7);
    }

    public static ScheduledTaskRunner create(String name, int priority) {
        return new ScheduledTaskRunner(new ScheduledThreadPoolExecutor(1, nl.gallafen.common.concurrent.NamedThreadFactory.create(name, priority)));
    }

    /**
     * With size threads, tasks may run concurrently, so any state they share needs its own
     * synchronization.
     */
    public static ScheduledTaskRunner createPool(String name, int size, int priority) {
        return new ScheduledTaskRunner(new ScheduledThreadPoolExecutor(size, nl.gallafen.common.concurrent.NamedThreadFactory.create(name, priority)));
    }

    private ScheduledTaskRunner(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public TaskHandle schedule(Runnable task, long nano) {
        ScheduledFuture future = this.executor.schedule(task, nano, TimeUnit.MILLISECONDS);

        return new ScheduledTask(future);
    }

    @Override
    public TaskHandle scheduleAtRate(Runnable task, long initialDelay, long rate) {
        ScheduledFuture future = executor.scheduleAtFixedRate(task, initialDelay, rate, TimeUnit.MILLISECONDS);

        return new ScheduledTask(future);
    }

    @Override
    public TaskHandle scheduleWithDelay(Runnable task, long initialDelay, long delay) {
        ScheduledFuture future = executor.scheduleWithFixedDelay(task, initialDelay, delay, TimeUnit.MILLISECONDS);

        return new ScheduledTask(future);
    }

    @Override
    public ScheduledFuture scheduleOnce(Runnable task, long delay) {
        return executor.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public ScheduledFuture scheduleAtFixedRate(Runnable task, long initialDelay, long period) {
        return executor.scheduleAtFixedRate(task, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    @Override
    public ScheduledFuture scheduleWithFixedDelay(Runnable task, long initialDelay, long delay) {
        return executor.scheduleWithFixedDelay(task, initialDelay, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public Future submit(Runnable task) {
        return executor.submit(task);
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Stops accepting new tasks and waits up to 5000 ms for the queued and running ones. If the
     * waiting thread is interrupted, it cancels whatever is left and restores the interrupt flag
     * so the caller can still see it. If the wait only times out, tasks still running are left to
     * finish on their own.
     */
    @Override
    public void shutdown() {
        executor.shutdown();
        try {
            executor.awaitTermination(5000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
