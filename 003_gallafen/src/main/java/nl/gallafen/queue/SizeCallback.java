package nl.gallafen.queue;

/**
 * Callbacks run on the draining thread while it holds the QueueGroup lock.
 */
public interface SizeCallback
{
	/**
	 * Report current queue size.
	 * @param size Number of pending tasks.
	 */
	public void onSize(int size);
	
	/**
	 * Triggered when waiting ends because the queues were shut down or the
	 * wait was interrupted.
	 */
	public void onEmpty();
}
