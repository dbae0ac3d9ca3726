package nl.gallafen.util.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Factory methods for named scheduled executors plus a bounded shutdown helper.
 */
public final class Schedulers {
    
    private Schedulers() {
    }

    // ===============================================================================================================
    // Schedulers
    // ===============================================================================================================
    
    /**
     * Creates a single thread scheduler with the specified name and priority.
     * 
     * @param name the name of the thread
     * @param priority the priority of the consumer thread, may be null for default
     * @return the scheduler
     */
    public static ScheduledExecutorService singleThread(final String name, Priority priority) {
        return Executors.newSingleThreadScheduledExecutor(NamedThreadFactory.create(name, priority));
    }
    
    /**
     * Creates a thread pool with the specified poolSize, name and priority; thread names get a counter suffix.
     * 
     * @param poolSize the number of core threads
     * @param name the name prefix of the threads
     * @param priority the priority of the consumer threads, may be null for default
     * @return the scheduler
     */
    public static ScheduledExecutorService scheduledPool(final int poolSize, final String name, Priority priority) {
        return Executors.newScheduledThreadPool(poolSize, NamedThreadFactory.createNumbered(name, priority));
    }

    public static ScheduledExecutorService singleThread(final String name) {
        return Executors.newSingleThreadScheduledExecutor(NamedThreadFactory.create(name, null));
    }
    
    public static ScheduledExecutorService scheduledPool(final int poolSize, final String name) {
        return Executors.newScheduledThreadPool(poolSize, NamedThreadFactory.createNumbered(name, null));
    }
    
    public static ScheduledExecutorService daemonSingleThread(final String name, final Priority priority) {
        return Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(name, false, true, priority));
    }
    
    /**
     * Waits at most timeoutMillis; on timeout tasks keep running, since shutdownNow is only called
     * on interrupt.
     */
    public static void shutdownAndAwait(final ExecutorService exc, final int timeoutMillis) {
        exc.shutdown();
        try {
            exc.awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            exc.shutdownNow();
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
