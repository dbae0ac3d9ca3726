package nl.gallafen.train.control;

/**
 * This is the base implementation of a command which will run once the queue has arrived at the
 * current item - its predecessor is confirmed.
 */
public abstract class QueueTask implements Runnable {
    private final TaskQueue queue;

    /**
     * Constructor.
     *
     * @param queue    The accessory queue this task is to be added to.
     */
    public QueueTask(TaskQueue queue) {
        this.queue = queue;
    }

    public abstract void execute();

    /**
     * onTaskEnd is always called, even if execute throws, so the queue's active count is lowered.
     */
    public final void run() {
        try {
            execute();
        } finally {
            queue.onTaskEnd(this);
        }
    }

    /** Adds this item to the queue. */
    public void submit() {
        queue.onTaskStart(this);
    }
}
