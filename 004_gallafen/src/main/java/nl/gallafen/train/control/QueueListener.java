package nl.gallafen.train.control;

/**
 * This interface must be implemented by an object that must be notified of items being added
 * to a queue.
 */
public interface QueueListener {
    /**
     * This method should be called to notify the consumer of the current number of items in a queue.
     *
     * @param source The source of the event.
     * @param count The number of items in the queue.
     */
    public void onQueueChanged(TaskQueue source, int count);
}
