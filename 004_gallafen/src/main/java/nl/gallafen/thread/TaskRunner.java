/*
 * Owns one RunnerThread for a task: start launches it, cancel interrupts it, and join waits up to
 * timeout milliseconds, where 0 means wait without limit.
 */
package nl.gallafen.thread;

public class TaskRunner {

    private final Thread thread;

    public TaskRunner(final String name, final LoopTask task) {
        thread = new RunnerThread(this, name, task);
    }

    public void start() {
        thread.start();
    }

    public void cancel() {
        thread.interrupt();
    }

    public void join(final int timeout) {
        try {
            thread.join(timeout);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
