package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

/**
 * Util to run over an item list, with a configurable delay between subsequent
 * items being processed
 */
public abstract class DelayedListExecutor {
	private static Logger logger = Logger.getLogger(DelayedListExecutor.class.getName());

	private final AtomicReference currentTask = new AtomicReference();
	private volatile boolean cancelled;

	/**
	 * Method to launch the background processing of the given items
	 */
	public final void execute(Scheduler scheduler, Collection items) {
		if(scheduler == null) {
			logger.warning("No scheduler available to execute delayed items");
		} else if(!items.isEmpty()) {
			// Clearing the cancel flag first lets a previously cancelled executor start a new run.
			reset();
			final Queue queue = new ConcurrentLinkedQueue(items);
			// The first delay is asked with false because no item has been processed yet.
			final int delay = computeDelay(queue.peek(), false);
			DelayedListRunner runner = new DelayedListRunner(this, queue, scheduler);
			if(delay == 0) {
				// Even with zero delay, any earlier pending task is cancelled so two runs never
				// overlap.
				replaceTask(null);
				scheduler.execute(runner);
			} else {
				replaceTask(scheduler.schedule(runner, delay));
			}
		}
	}

	/**
	 * Called at the start of a queue execution
	 */
	protected void reset() {
		cancelled = false;
	}

	/**
	 * Answer the delay before the given item is processed; a delay of 0
	 * processes it right away
	 * 
	 * @param nextItem the item that is pending execution: it is NEVER null
	 * @param firstOrLast false for the first item, otherwise the result of
	 * {@link #processItem(Object, Scheduler)} for the previous item
	 */
	public abstract int computeDelay(Object nextItem, boolean firstOrLast);

	/**
	 * Actual item handler, which MAY schedule another tasklet with the given
	 * scheduler
	 * 
	 * Note: a cancel stops the run after the current item, not before
	 */
	public abstract boolean processItem(Object next, Scheduler scheduler);

	/**
	 * Called when all items of the queue have been processed
	 */
	protected void clearTask() {
		currentTask.set(null);
	}

	/**
	 * Method that may be overridden to perform additional work when the run is
	 * stopped because it was cancelled
	 */
	protected void onCancelled() {
		logger.fine("DelayedListExecutor canceled");
	}

	/**
	 * Method to cancel the current execution, if one is running
	 */
	public final void cancel() {
		cancelled = true;
		// getAndSet hands the pending task to exactly one caller, so cancel and replaceTask never
		// both cancel it; a running item is not interrupted (false).
		TaskHandle task = (TaskHandle)currentTask.getAndSet(null);
		if(task != null) task.cancel(false);
	}

	/**
	 * Method to check if the run is canceled
	 */
	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Internal method to register the next scheduled task
	 */
	final void attachTask(TaskHandle task) {
		// A cancel can arrive while an item is being processed; the task just scheduled is then
		// cancelled right away so it never runs.
		if(isCancelled()) {
			task.cancel(false);
			onCancelled();
		} else {
			replaceTask(task);
		}
	}

	/**
	 * The previous task is cancelled after the swap so that at most one scheduled task stays
	 * registered.
	 */
	private void replaceTask(TaskHandle timer) {
		final TaskHandle prev = (TaskHandle)currentTask.getAndSet(timer);
		if(prev != null) prev.cancel(false);
	}
}
