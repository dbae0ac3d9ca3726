/*
 * Declares the task services the model relies on: one-shot, fixed-rate and fixed-delay scheduling,
 * immediate execution, submission and shutdown. Each scheduling form exists twice, once returning
 * a TaskHandle and once returning a ScheduledFuture.
 */
package nl.gallafen.train.model;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

public interface Scheduler {

    TaskHandle schedule(Runnable task, long delay);
    TaskHandle scheduleAtRate(Runnable task, long initialDelay, long period);
    TaskHandle scheduleWithDelay(Runnable task, long initialDelay, long delay);

    void execute(Runnable task);

    /*
     * The same services for callers that keep the future of the task.
     */
    ScheduledFuture scheduleOnce(Runnable task, long delay);
    ScheduledFuture scheduleAtFixedRate(Runnable task, long initialDelay, long period);
    ScheduledFuture scheduleWithFixedDelay(Runnable task, long initialDelay, long delay);

    Future submit(Runnable task);

    void shutdown();
}
