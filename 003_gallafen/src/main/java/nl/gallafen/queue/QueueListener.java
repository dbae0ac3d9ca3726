package nl.gallafen.queue;

/**
 * A listener for events in a {@link TaskQueue}.
 */
public interface QueueListener
{
	/**
	 * Notify the listener that the size of a queue has changed.
	 *
	 * @param queue Queue whose size has changed.
	 * @param size New size of the queue after the size-change.
	 */
	void onSizeChanged(TaskQueue queue, int size);
}
