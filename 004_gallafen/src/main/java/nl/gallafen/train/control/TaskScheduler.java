/*
 * Runs recurring Runnables on one named thread, with a fixed delay between runs. Each task is
 * wrapped in a SchedulerTask that calls runSafely, so an exception from one run is logged and does
 * not cancel the runs that follow. With a single thread, tasks never overlap, and a slow task
 * delays the others. shutdown allows a bounded wait before forcing a stop, while stopNow forces it
 * at once.
 */
package nl.gallafen.train.control;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import nl.gallafen.common.concurrent.NamedThreadFactory;

public class TaskScheduler {
    private static Logger                   logger = Logger.getLogger(TaskScheduler.class.getName());

    private final ScheduledExecutorService  executor;

    public TaskScheduler(String name) {
        this(name, 7) ;
    }

    public TaskScheduler(String name, int priority) {
        executor = Executors.newScheduledThreadPool(1, NamedThreadFactory.create(name, priority));
    }

    /**
     * The first run starts at once, and ms is the pause between the end of one run and the start
     * of the next. A null task is logged and ignored. After shutdown, the executor rejects new
     * schedules with a RejectedExecutionException.
     */
    public void schedule(int ms, Runnable task) {
        if (task == null) {
            logger.warning("No runnable specified");
            return;
        }

        executor.scheduleWithFixedDelay(new SchedulerTask(this, task), 0, ms, TimeUnit.MILLISECONDS);
    }

    /*
     * Allow task surrogates to prevent task failure from stopping rescheduling task.
     */
    final void runSafely(Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            logger.severe("Runtime exception: " + t);
            t.printStackTrace();
        }
    }

    public boolean isStopped() {
        return executor.isShutdown();
    }

    public void stopNow() {
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
    }

    /**
     * Running tasks may finish within timeout milliseconds. If they do not, or if the waiting
     * thread is interrupted, shutdownNow interrupts them.
     */
    public void shutdown(int timeout) {
        if (!executor.isShutdown()) {
            // Disable new tasks
            // Reject future calls to schedule() .
            executor.shutdown();

            try {
                // Is terminated after all tasks have finished execution.
                // Waiting for at most 'timeout' milliseconds.
                if (!executor.awaitTermination(timeout, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException ie) {
                // (Re-)Cancel the executor.
                executor.shutdownNow();
                // Preserve interrupt status.
                Thread.currentThread().interrupt();
            }
        }
    }
}
