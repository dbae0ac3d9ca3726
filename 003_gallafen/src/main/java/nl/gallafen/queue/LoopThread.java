package nl.gallafen.queue;

import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

/**
 * Thread that executes a loop, with interrupt support.
 */
public final class LoopThread
{
	private final Thread thread;

	public LoopThread(String threadName, LoopTask task)
	{
		thread = Threads.create(threadName, () -> runLoop(task));
	}

	public LoopThread(String threadName, Priority priority, LoopTask task)
	{
		thread = Threads.create(threadName, priority, () -> runLoop(task));
	}

	/**
	 * onStart runs on the worker thread before the first iteration.
	 */
	private void runLoop(LoopTask task)
	{
		boolean cont = true;
		task.onStart();
		// The loop ends when the task returns false or the thread is interrupted.
		while (cont && !isInterrupted())
		{
			try
			{
				cont = task.executeInLoop();
			}
			catch (@SuppressWarnings("unused") InterruptedException e)
			{
				// The loop task was interrupted. Re-set the flag so the loop
				// stops.
				thread.interrupt();
			}
		}
		// cont is true only when the loop stopped because of an interrupt, which matches onStop's
		// interrupted parameter.
		task.onStop(cont);
	}

	/**
	 * Start the thread.
	 */
	public void start()
	{
		thread.start();
	}

	/**
	 * Interrupt the thread.
	 */
	public void interrupt()
	{
		thread.interrupt();
	}

	public boolean isInterrupted()
	{
		return thread.isInterrupted();
	}

	/**
	 * Whether the loop has been started and has not ended yet.
	 */
	public boolean isAlive()
	{
		return thread.isAlive();
	}

	/**
	 * Whether the caller runs on this loop's thread.
	 */
	public boolean isCurrent()
	{
		return Thread.currentThread() == thread;
	}

	/**
	 * Suspend the caller to wait for this task to finish.
	 * 
	 * @param timeoutMillis How long to wait, or 0 to wait indefinitely.
	 */
	public void join(int timeoutMillis)
	{
		try
		{
			// A timeout of 0 waits without limit. If the caller is interrupted, its flag is
			// restored and the method returns early.
			thread.join(timeoutMillis);
		}
		catch (@SuppressWarnings("unused") InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
