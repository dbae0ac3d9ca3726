package nl.gallafen.queue;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.ArrayQueue;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

/**
 * A single queue/thread pair to execute tasks (runnables) one by one. The size
 * of the queue can be monitored using {@code QueueListener}. This queue can
 * be paused, where the current task (if any) still finishes but the next task
 * is not started until the queue is resumed.
 */
public final class TaskQueue
{
	private static final Logger log = Logger.getLogger(TaskQueue.class.getName());

	private final ArrayQueue       tasks;
	private final QueueListener    listener;
	private final Thread           worker;
	private boolean                started = false;
	private boolean                paused = false;
	private boolean shutdown = false;

	/**
	 * Create a queue. The worker thread starts when the first task is
	 * submitted.
	 * 
	 * @param queueName Name (id) of this queue.
	 * @param queueListener Listener to notify of changes in the size of the
	 *        queue's size.
	 */
	public TaskQueue(String queueName, QueueListener queueListener)
	{
		// The queue is fixed at 32 entries. Adding beyond that depends on how ArrayQueue handles
		// overflow.
		tasks = ArrayQueue.createFixed(32);
		listener = queueListener;
		worker = Threads.create(queueName, Priority.HIGH, this::workerLoop);
	}

	public synchronized boolean isPaused()
	{
		return paused;
	}

	/**
	 * Pause or resume this queue. While paused, no new tasks are executed.
	 * 
	 * @param paused indicates whether this queue should be paused or not.
	 */
	public synchronized void setPaused(boolean paused)
	{
		if (this.paused != paused)
		{
			this.paused = paused;
			if (!paused)
				notifyAll();
			if (log.isLoggable(Level.CONFIG))
			{
				if (paused)
					log.config("Queue paused");
				else
					log.config("Queue resumed");
			}
		}
	}

	public synchronized int size()
	{
		return tasks.size();
	}

	/**
	 * Returns the size even after shutdown, when the task has been silently dropped.
	 */
	private synchronized int enqueue(Runnable task)
	{
		if (!shutdown)
		{
			tasks.add(task);
			if (!started)
			{
				// The thread is started lazily on the first submit, under the lock, so start() is
				// called only once.
				worker.start();
				started = true;
			}

			// Only notify if there is anything to execute.
			else if (!paused)
				notifyAll();
		}
		return tasks.size();
	}

	/**
	 * Add a job (task) to the queue and notify the worker thread if it was not
	 * already running. If the queue was paused, this changing the size does not
	 * trigger the execution of a new task.
	 * 
	 * @param task {@link Runnable} to execute soon.
	 */
	void submit(Runnable task)
	{
		// The listener is called outside this queue's lock, which avoids holding both locks
		// against the lock QueueGroup takes in onSizeChanged.
		notifyListener(enqueue(task));
	}

	/**
	 * Drop the tasks that wait in this queue; a task that is running still finishes.
	 */
	public void clear()
	{
		synchronized (this)
		{
			tasks.clear();
		}
		notifyListener(0);
	}

	private synchronized Runnable take()
	{
		boolean interrupted = false;
		while (!shutdown)
		{
			if (!paused)
			{
				Runnable task = (Runnable) tasks.poll();
				if (task != null)
				{
					if (interrupted)
						worker.interrupt();
					return task;
				}
			}
			try
			{
				wait();
			}
			catch (@SuppressWarnings("unused") InterruptedException e)
			{
				// The interrupt is remembered and the flag is set again only when leaving. The loop
				// keeps waiting until shutdown.
				interrupted = true;
			}
		}
		if (interrupted)
			worker.interrupt();
		return null;
	}

	private void workerLoop()
	{
		// take() returns null only after shutdown, which ends the worker. Tasks still queued then
		// are never run.
		for (Runnable task = take(); task != null; task = take())
		{
			try
			{
				task.run();
			}
			catch (Throwable e)
			{
				log.severe("Runtime exception: " + e);
				e.printStackTrace();
			}
			finally
			{
				// Reports the size after every task, including failed ones, so group waiters are
				// woken up.
				notifyListener(size());
			}
		}
	}
	
	/**
	 * Not synchronised while joining, so the worker can take the lock to leave take().
	 */
	public void shutdown()
	{
		synchronized (this)
		{
			shutdown = true;
			notifyAll();
		}
		
		if (worker.isAlive())
		{
			// Wait up to 2 seconds for the worker thread to finish, then forcibly interrupt it.
			try 
			{
				worker.join(2000);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			
			if (worker.isAlive())
			{
				// Worker is probably still busy executing a task.
				worker.interrupt();
			}
		}
	}

	private synchronized ImmutableList snapshot()
	{
		return ImmutableList.copyOfSequence(tasks);
	}

	@Override
	public String toString()
	{
		return "Queue: " + snapshot();
	}

	private void notifyListener(int size)
	{
		if (listener != null)
			listener.onSizeChanged(this, size);
	}
}
