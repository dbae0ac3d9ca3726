package nl.gallafen.common.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads it creates after a prefix, numbered from 1 ("prefix-1", "prefix-2", ...),
 * as daemon threads with the given priority.
 */
public final class NamedThreadFactory implements ThreadFactory {

    private final String namePrefix;
    private final int priority;
    private final AtomicInteger counter = new AtomicInteger(1);

    public static NamedThreadFactory create(String namePrefix) {
        return new NamedThreadFactory(namePrefix, Thread.NORM_PRIORITY);
    }

    public static NamedThreadFactory create(String namePrefix, int priority) {
        return new NamedThreadFactory(namePrefix, priority);
    }

    private NamedThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    public Thread newThread(Runnable r) {
        final Thread thread = new Thread(r, namePrefix + "-" + counter.getAndIncrement());
        thread.setDaemon(true);
        thread.setPriority(priority);
        return thread;
    }

    @Override
    public String toString() {
        return "ThreadFactory: " + namePrefix + ", priority=" + priority;
    }
}
