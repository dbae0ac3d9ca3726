package nl.gallafen.train.control;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import nl.gallafen.common.concurrent.NamedThreadFactory;

/**
 * This queue runs its tasks one at a time on a single named thread and reports the number of
 * active tasks to its listener.
 */
public final class TaskQueue {
    private static Logger logger = Logger.getLogger(TaskQueue.class.getName());

    private final ExecutorService executor;
    private final AtomicInteger activeCount;
    private final QueueListener counterListener;

    /**
     * Constructs a queue that can be used as the entry point for sending in
     * whatever is required.
     *
     * @param name The name of the queue.
     */
    public TaskQueue(String name, QueueListener counterListener) {
        // The single thread guarantees tasks run strictly in submission order.
        executor = Executors.newSingleThreadExecutor(NamedThreadFactory.create(name, Thread.MAX_PRIORITY - 2));
        activeCount = new AtomicInteger();
        this.counterListener = counterListener;
    }

    /**
     * Retrieves the number of active tasks in flight.
     *
     * @return The "size" of this queue.
     */
    public int getActiveCount() {
        return activeCount.get();
    }

    /**
     * Handle the submission of a new task.
     *
     * @param task The new task
     */
    void onTaskStart(QueueTask task) {
        // The count is raised and reported before submission, so it already includes the task even
        // if that task finishes first.
        notifyCount(activeCount.incrementAndGet());
        executor.submit(task);
    }

    /**
     * Handle the end of a task.
     *
     * @param task The completed task.
     */
    void onTaskEnd(QueueTask task) {
        // The count falls when a task ends, not when it is dequeued, so it covers both queued and
        // running tasks.
        notifyCount(activeCount.decrementAndGet());
    }

    /**
     * Shuts down the executor, waiting up to two seconds for the running tasks before forcing
     * termination, and resets the active count.
     */
    public void shutdown() {
        // A second shutdown call does nothing, including no count reset.
        if (executor.isShutdown()) {
            return;
        }
        try {
            executor.shutdown();
            // On a clean finish the finally block still zeroes the count; otherwise running tasks
            // are interrupted after two seconds.
            if (executor.awaitTermination(2000, TimeUnit.MILLISECONDS)) {
                return;
            }
            executor.shutdownNow();
        } catch (InterruptedException e) {
            logger.warning("Accessory queue termination interrupted");
            // The interrupt flag is restored so that callers can still see the interruption.
            Thread.currentThread().interrupt();
        } finally {
            // The count is forced to 0 even when tasks were discarded and their onTaskEnd never
            // ran.
            activeCount.set(0);
            notifyCount(0);
            logger.fine("Accessory queue stopped");
        }
    }

    private void notifyCount(int count) {
        final QueueListener listener = counterListener;
        if (listener != null) {
            listener.onQueueChanged(this, count);
        }
    }
}
