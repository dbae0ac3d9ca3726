package nl.gallafen.util.priority;

import java.util.concurrent.ThreadFactory;

/**
 * Makes threads that carry a name and, where given, a {@link Priority}, as the executors of
 * {@link PoolFactory} do. Threads of a pool with more than one thread get a counter after the name.
 */
public final class ThreadFactories implements ThreadFactory {

    private final ThreadFactory threads;

    private ThreadFactories(final ThreadFactory threads) {
        this.threads = threads;
    }

    /**
     * @param priority the priority of the threads, or null for normal priority
     */
    public static ThreadFactories create(final String name, final int poolSize, final Priority priority) {
        return new ThreadFactories(PoolFactory.threads(name, poolSize, priority));
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        return threads.newThread(runnable);
    }
}
