package nl.gallafen.train.control;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Contains a group of task queues.
 */
public final class QueueGroup implements QueueListener {
    private static Logger logger = Logger.getLogger(QueueGroup.class.getName());

    private final String name;
    private TaskQueue[] queues;
    private int queueCount;
    private WaitMode waitMode;

    /**
     * Constructs a new QueueGroup.
     *
     * @param name  The name of the group. All queues derive their name from this name and the slot they represent.
     * @param size  The number of queues.
     */
    public QueueGroup(String name, int size) {
        this.name = name;
        this.queues = new TaskQueue[size];
        this.queueCount = 0;
        this.waitMode = WaitMode.NONE;
    }

    /**
     * Returns the queue with the given index, creating it when it does not exist yet.
     *
     * @param index Zero-based index.
     * @return The queue.
     */
    public synchronized TaskQueue getQueue(int index) {
        if (index >= queues.length) {
            // The array at least doubles, or grows just enough to hold the index; for example
            // length 4 and index 9 give length 10.
            TaskQueue[] newQueues = new TaskQueue[Math.max(queues.length * 2, index + 1)];
            // Only the first queueCount slots can be non-null, so copying those is enough.
            for (int i = 0; i < queueCount; i++) {
                newQueues[i] = queues[i];
            }
            queues = newQueues;
        }
        TaskQueue result = queues[index];
        if (result == null) {
            result = new TaskQueue(name + '-' + index, this);
            queues[index] = result;
            // queueCount is one past the highest created index, and slots below it may still be
            // null.
            if (index >= queueCount) {
                queueCount = index + 1;
            }
        }
        return result;
    }

    /**
     * Shuts down all queues in the group.
     */
    public synchronized void shutdownAll() {
        for (int i = 0; i < queueCount; i++) {
            TaskQueue queue = queues[i];
            if (queue != null) {
                queue.shutdown();
                logger.fine(name + " shut down");
                queues[i] = null;
            }
        }
        queueCount = 0;
        // Threads waiting in waitUntilEmpty or waitForSize are woken so they re-check the
        // now-empty group.
        notifyAll();
    }

    /**
     * Returns the totoal number of active (queued or running items).
     *
     * @return The total number of items.
     */
    public synchronized int getActiveTasks() {
        int total = 0;
        for (int i = 0; i < queueCount; i++) {
            TaskQueue queue = queues[i];
            if (queue != null) {
                total += queue.getActiveCount();
            }
        }
        return total;
    }

    /**
     * Determines if all queues are empty.  Note that this method allocates no additional resources.
     *
     * @return <code>true</code> if all queues are empty; <code>false</code> otherwise.
     */
    private synchronized boolean allQueuesEmpty() {
        for (int i = 0; i < queueCount; i++) {
            TaskQueue queue = queues[i];
            if (queue != null && queue.getActiveCount() > 0) {
                return false;
            }
        }
        return true;
    }

    public synchronized void onQueueChanged(TaskQueue source, int count) {
        switch (waitMode) {
            case EMPTY:
                // In EMPTY mode, only a queue that has just drained wakes waiters, and they
                // re-check every queue.
                if (count == 0) {
                    notifyAll();
                }
                break;
            case SIZE:
                // In SIZE mode, every count change wakes waiters.
                notifyAll();
        }
    }

    /**
     * This method causes the current thread to wait until all queues are empty.
     */
    public synchronized void waitUntilEmpty() {
        long startTime = System.currentTimeMillis();
        waitMode = WaitMode.EMPTY;
        boolean interrupted = false;
        while (!allQueuesEmpty()) {
            try {
                // Interruption is recorded and the wait goes on, so this returns only when every
                // queue is empty.
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        waitMode = WaitMode.NONE;
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        logWaitTime(startTime);
    }

    /**
     * This method causes the current thread to wait for completion of any further execution of queues
     * that have an active size.  The callback is notified for all non-zero sizes for which completion
     * is reached.
     *
     * @param callback The callback to notify.
     */
    public synchronized void waitForSize(QueueCallback callback) {
        int size = getActiveTasks();
        // With nothing active, onSize(0) is called instead of onEmpty.
        if (size == 0) {
            callback.onSize(size);
            return;
        }
        waitMode = WaitMode.SIZE;
        long startTime = System.currentTimeMillis();
        do {
            try {
                wait();
                size = getActiveTasks();
            } catch (InterruptedException e) {
                // An interrupt forces a final onEmpty callback and ends the loop.
                size = -1;
                Thread.currentThread().interrupt();
            }
            // A size of 0 with queues still present is reported through onSize, and the loop then
            // exits; onEmpty is used only after interruption or when no queues remain.
            if (size >= 0 && queueCount != 0) {
                callback.onSize(size);
            } else {
                callback.onEmpty();
            }
        } while (size > 0);
        // The wait mode is a single shared field, so concurrent waiters with different modes
        // overwrite each other.
        waitMode = WaitMode.NONE;
        logWaitTime(startTime);
    }

    private void logWaitTime(long startTime) {
        if (logger.isLoggable(Level.CONFIG)) {
            double dt = (System.currentTimeMillis() - startTime) / 1000.0;
            logger.config(String.format("Emptying all queues took %.1f s", dt));
        }
    }
}
