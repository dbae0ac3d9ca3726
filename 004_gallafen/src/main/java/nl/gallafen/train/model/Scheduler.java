package nl.gallafen.train.model;

/**
 * Delays and periods are plain longs with no unit given here.
 */
public interface Scheduler {

    TaskHandle schedule(Runnable task, long delay);
    TaskHandle scheduleAtRate(Runnable task, long initialDelay, long period);
    TaskHandle scheduleWithDelay(Runnable task, long initialDelay, long delay);

    void execute(Runnable task);

    void shutdown();
}
