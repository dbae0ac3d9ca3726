/*
 * Runs submitted tasks one at a time, in submission order, on a single named thread. shutdown
 * stops accepting tasks, waits up to 500 ms for queued ones and then interrupts what remains. Once
 * the executor is shut down, further calls do nothing.
 */
package nl.gallafen.train.control;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.concurrent.NamedThreadFactory;

public final class SerialExecutor {

    private static Logger logger = Logger.getLogger(SerialExecutor.class.getName());

    private final String name;
    private final ExecutorService executor;

    public SerialExecutor(String name) {
        this.name = name;
        this.executor = Executors.newSingleThreadExecutor(NamedThreadFactory.create(name));
    }

    public void execute(Runnable task) {
        // Runtime exceptions thrown by a task are logged here, since the Future is discarded.
        executor.submit(() -> {
            try {
                task.run();
            } catch (RuntimeException x) {
                logger.log(Level.SEVERE, name + " task failed", x);
            }
        });
    }

    public void shutdown() {
        if (!executor.isShutdown()) {
            try {
                executor.shutdown();
                if (!executor.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException x) {
                logger.warning(name + " termination interrupted");
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            } finally {
                logger.fine(name + " stopped");
            }
        }
    }
}
