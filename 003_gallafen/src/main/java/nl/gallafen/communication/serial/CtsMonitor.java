package nl.gallafen.communication.serial;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import nl.gallafen.util.AtomicReferences;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Schedulers;

/**
 * Monitor the status of the Clear to Send signal.
 *
 * A task can be scheduled to periodically check the status, and the times at which
 * CTS last turned active or inactive are recorded.
 */
public final class CtsMonitor {

    /** Logger for this library */
    private static final Logger LOGGER = Logger.getLogger(CtsMonitor.class.getName());

    /** Thread to periodically check the CTS signal of a serial port */
    private final ScheduledExecutorService executor;
    /**
     * Holds the current ScheduledFuture, or null when no task is pending.
     */
    private final AtomicReference pendingTask;

    /** Poll time in milliseconds */
    private final int pollIntervalMs;

    /** Time that CTS last went active. */
    private volatile long lastCtsHighTime;
    /** Time that CTS last went inactive. */
    private volatile long lastCtsLowTime;

    /**
     * Basic constructor for handshake handler monitor.
     *
     * @param pollMs poll interval in milliseconds.
     */
    public CtsMonitor(final int pollMs) {
        // The poll interval is used as the fixed delay between runs.
        this.pollIntervalMs = pollMs;
        this.executor = Schedulers.singleThread("CTS timer", Priority.DEFAULT);
        this.pendingTask = AtomicReferences.empty();
    }

    /**
     * Check if the CTS state has been active within the last 500 milliseconds.
     *
     * @return true if CTS turned on, less than 500 ms ago.
     */
    public boolean isCtsActive() {
        // Only the time of the last activation counts; a later low recording does not change the
        // result. On a time of 0, after reset, this is false.
        return System.currentTimeMillis() - this.lastCtsHighTime < 500L;
    }

    @SuppressWarnings("unchecked")
    private boolean replacePendingTask(final ScheduledFuture future) {
        final ScheduledFuture previous = (ScheduledFuture) this.pendingTask.getAndSet(future);
        if (previous != null) {
            // Passing true interrupts a run that is in progress.
            previous.cancel(true);
            return true;
        }
        return false;
    }

    /**
     * Schedule the execution of the given task with the poll interval as fixed delay,
     * replacing any pending task.
     *
     * @param task to be executed.
     */
    public void scheduleTask(final Runnable task) {
        // The first run comes after 1 ms, and later runs come pollIntervalMs after each previous
        // run ends.
        replacePendingTask(this.executor.scheduleWithFixedDelay(task, 1L, this.pollIntervalMs, TimeUnit.MILLISECONDS));
    }

    /**
     * Cancel pending task.
     */
    public void cancelTask() {
        replacePendingTask(null);
    }

    /**
     * Shutdown the timer.
     */
    public void shutdown() {
        // Once shut down, the executor rejects any later scheduleTask.
        replacePendingTask(null);
        if (this.executor.isShutdown() == false)
            this.executor.shutdown();
    }

    /**
     * Reset the handshake handler state and shutdown the timer when a task was pending.
     */
    public void reset() {
        // The executor is shut down only when a task was pending, so reset without a pending task
        // keeps it usable.
        if (replacePendingTask(null)) {
            LOGGER.finer("Shut down CTS timer");
            if (this.executor.isShutdown() == false)
                this.executor.shutdown();
        }
        this.lastCtsLowTime = 0L;
        this.lastCtsHighTime = 0L;
    }

    /**
     * Record the state of the Clear-to-send port.
     *
     * @param active when true the CTS signal has turned active, when false it is inactive.
     */
    public void recordCtsState(final boolean active) {
        final long now = System.currentTimeMillis();
        if (active)
            this.lastCtsHighTime = now;
        else
            this.lastCtsLowTime = now;
    }
}
