package nl.gallafen.util.priority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import nl.gallafen.util.concurrent.Schedulers;

/**
 * Creates executors whose threads carry a name and, where given, a {@link Priority}.
 * Threads of a pool with more than one thread get a counter after the name.
 */
public final class PoolFactory {

    private PoolFactory() {
    }

    /**
     * @return an executor with one thread.
     */
    public static ExecutorService createExecutor(final String name, final Priority priority) {
        return Executors.newSingleThreadExecutor(threads(name, 1, priority));
    }

    /**
     * @return an executor with a fixed number of threads.
     */
    public static ExecutorService create(final int poolSize, final String name, final Priority priority) {
        return Executors.newFixedThreadPool(poolSize, threads(name, poolSize, priority));
    }

    /**
     * @return a scheduler with one thread.
     */
    public static ScheduledExecutorService create(final String name, final Priority priority) {
        return Executors.newSingleThreadScheduledExecutor(threads(name, 1, priority));
    }

    /**
     * @return a scheduler with one thread of normal priority.
     */
    public static ScheduledExecutorService singleThread(final String name) {
        return create(name, null);
    }

    /**
     * @return a scheduler with a fixed number of threads of normal priority.
     */
    public static ScheduledExecutorService fixedPool(final int poolSize, final String name) {
        return Executors.newScheduledThreadPool(poolSize, threads(name, poolSize, null));
    }

    /**
     * Shuts the executor down and waits at most the given time for its tasks to end.
     */
    public static void shutdownAndAwait(final ExecutorService executor, final int timeoutMillis) {
        Schedulers.shutdownAndAwait(executor, timeoutMillis);
    }

    static ThreadFactory threads(final String name, final int poolSize, final Priority priority) {
        final AtomicInteger counter = new AtomicInteger(1);
        return runnable -> {
            final Thread thread = new Thread(runnable, poolSize > 1 ? name + "-" + counter.getAndIncrement() : name);
            // Pool threads work for the program and do not keep it running once its windows are closed.
            thread.setDaemon(true);
            if (priority != null) {
                thread.setPriority(priority.getLevel());
            }
            return thread;
        };
    }
}
