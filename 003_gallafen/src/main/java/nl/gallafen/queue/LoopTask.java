package nl.gallafen.queue;

/**
 * Task that executes the same action in a loop until an abort condition has
 * been reached (triggered by returning {@code false}) or when asked to quit.
 */
public interface LoopTask
{
	/**
	 * Event that is triggered before the thread starts.
	 */
	default void onStart()
	{
		// Empty.
	}

	/**
	 * Execute an action that is expected to only take a short while. Regular
	 * implementation would be to execute an atomic step and release all object
	 * locks that were held as soon as possible, to allow other threads to have
	 * access during their desired wait time. To prevent this and other threads
	 * from getting locked up, make sure each iteration of the main
	 * {@code while} loop takes no longer than a handful of
	 * milliseconds, except for required wait-states.
	 * 
	 * @return Whether to continue execution after {@code executeInLoop}
	 *         completes. Returning {@code false} indicates that the loop has
	 *         finished its task and no longer needs to be called.
	 * @throws InterruptedException If the thread is interrupted in a
	 *         wait-state. When throwing this exception, make sure no object
	 *         locks are still active, or make sure they are released
	 *         explicitly.
	 */
	boolean executeInLoop() throws InterruptedException;

	/**
	 * Event is triggered after the loop has finished, either because it was
	 * interrupted or because it completed; the event is triggered only once.
	 * If executing {@code onStop} takes a long time itself, it can delay other
	 * threads from starting or continuing, so only trigger the necessary
	 * actions once.
	 * 
	 * @param interrupted {@code true} if the loop was stopped by an interrupt,
	 *        {@code false} if {@code executeInLoop} returned {@code false}.
	 */
	default void onStop(boolean interrupted)
	{
		// Empty.
	}
}
