package nl.gallafen.work;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A fixed set of worker threads. Work submitted under the same queue id runs on the same worker,
 * so it is done in the order it was submitted; work under other ids may run alongside it.
 */
public final class WorkQueue {

    private final ExecutorService[] workers;

    public WorkQueue(String name, int workerCount) {
        workers = new ExecutorService[Math.max(1, workerCount)];
        for (int i = 0; i < workers.length; i++) {
            final String threadName = name + " " + (i + 1);
            workers[i] = Executors.newSingleThreadExecutor(r -> {
                final Thread thread = new Thread(r, threadName);
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    /**
     * Queues the work on the worker of the given queue id.
     */
    public void submit(int queueId, Runnable work) {
        workers[Math.floorMod(queueId, workers.length)].execute(work);
    }

    /**
     * Stops all workers: queued work that has not started is dropped and running work is
     * interrupted.
     */
    public void stop() {
        for (ExecutorService worker : workers) {
            worker.shutdownNow();
        }
        for (ExecutorService worker : workers) {
            try {
                worker.awaitTermination(1, TimeUnit.SECONDS);
            }
            catch (InterruptedException exc) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
