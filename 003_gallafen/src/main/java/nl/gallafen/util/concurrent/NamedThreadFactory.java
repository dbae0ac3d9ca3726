/*
 * Creates threads named after a fixed prefix, optionally followed by a counter, with a fixed
 * daemon flag and an optional priority. The counter is an atomic integer incremented on each call,
 * so pooled threads get distinct names such as prefix-1 and prefix-2.
 */
package nl.gallafen.util.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    public static NamedThreadFactory create(final String namePrefix, final Priority priority) {
        return new NamedThreadFactory(namePrefix, false, false, priority);
    }
    
    public static NamedThreadFactory createNumbered(final String namePrefix, final Priority priority) {
        return new NamedThreadFactory(namePrefix, true, false, priority);
    }
    
    public static NamedThreadFactory create(final String namePrefix, int poolSize, final Priority priority) {
        // A counter is added only when the pool has more than one thread.
        return new NamedThreadFactory(namePrefix, poolSize > 1, false, priority);
    }
    
    private final String        namePrefix;
    private final boolean       daemon;
    private final Priority      priority;

    private final AtomicInteger counter;

    NamedThreadFactory(final String namePrefix, final boolean addCounter, final boolean daemon, final Priority priority) {
        this.namePrefix = namePrefix;
        this.daemon = daemon;
        this.priority = priority;
        // Starts at 1. When it is null, threads are named with the bare prefix.
        this.counter = addCounter ? new AtomicInteger(1) : null;
    }

    @Override
    public Thread newThread(final Runnable r) {
        String name = namePrefix;
        if (counter != null) {
            name += "-" + counter.getAndIncrement();
        }
        final Thread thread = new Thread(r, name);
        // A new thread inherits the daemon status of the thread that creates it, so the status is
        // set here only when it differs.
        if (thread.isDaemon() != daemon) {
            thread.setDaemon(daemon);
        }
        // With a null priority, the thread keeps the priority inherited from its creator.
        if (priority != null) {
            thread.setPriority(priority.getValue());
        }
        return thread;
    }
    
    @Override
    public String toString() {
        return "ThreadFactory: " + namePrefix + ", daemon=" + daemon + ", priority=" + priority;
    }
}
