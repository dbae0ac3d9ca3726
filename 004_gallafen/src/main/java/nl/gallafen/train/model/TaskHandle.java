/*
 * Cancels a scheduled task and reports whether it was cancelled or done.
 */
package nl.gallafen.train.model;

public interface TaskHandle {

    boolean cancel(boolean now);
    boolean isCancelled();
    boolean isDone();
}
