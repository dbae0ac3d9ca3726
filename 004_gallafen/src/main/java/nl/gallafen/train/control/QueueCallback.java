package nl.gallafen.train.control;

/**
 * This callback is used by the QueueGroup to inform the consumer that all tasks are complete and the
 * current size of the queue.
 */
public interface QueueCallback {
    /**
     * The specified size is now active.
     *
     * @param size The active size.
     */
    void onSize(int size);

    /**
     * All queues in the group are empty.
     */
    void onEmpty();
}
