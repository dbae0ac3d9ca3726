package nl.gallafen.queue;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class QueueGroup implements QueueListener
{
	private static final Logger log = Logger.getLogger(QueueGroup.class.getName());

	private final String    name;
	private TaskQueue[] queues;
	private int         count;
	private WaitMode    mode;

	/**
	 * Create a group of queues.
	 * 
	 * @param queueGroupName Name of the group, used as prefix for the names of
	 *        its queues.
	 * @param initialQueueCount Initial capacity of the queue group, will be expanded
	 *        when more queues are used.
	 */
	public QueueGroup(String queueGroupName, int initialQueueCount)
	{
		name = queueGroupName;
		queues = new TaskQueue[initialQueueCount];
		count = 0;
		mode = WaitMode.NONE;
	}

	/**
	 * Submit a job to be executed in one of the worker queues.
	 * 
	 * @param index Index of which queue to submit to, this queue will be
	 *        created when it is first used.
	 * @param job Job to execute.
	 */
	public void submit(int index, Runnable job)
	{
		queueAt(index).submit(job);
	}

	/**
	 * Get the queue at some index, creating it when it doesn't exist yet.
	 * 
	 * @param index Index of the queue to get or create.
	 * @return Queue at given index.
	 */
	private synchronized TaskQueue queueAt(int index)
	{
		if (index >= queues.length)
		{
			// The array grows to at least double its length, or to index+1. Copying up to count is
			// enough because no slot at or beyond count is ever filled.
			TaskQueue[] arr = new TaskQueue[Math.max(queues.length * 2, index + 1)];
			for (int x = 0; x < count; x++)
				arr[x] = queues[x];
			queues = arr;
		}

		TaskQueue queue = queues[index];
		if (queue == null)
		{
			// The name is the group name plus the index, e.g. "io-3". This group is the listener.
			queue = new TaskQueue(name + '-' + index, this);
			queues[index] = queue;
			if (index >= count)
				count = index + 1;
		}
		return queue;
	}

	/**
	 * Stop this group of queues. Shutting down a queue causes any task that is
	 * executing at the time to finish but does not start other tasks.
	 */
	public synchronized void shutdown()
	{
		// A queue's shutdown may join its worker for up to 2 s while this group's lock is held.
		// Workers that report their size in the meantime block on that lock until the join times
		// out.
		for (int x = 0; x < count; x++)
		{
			TaskQueue queue = queues[x];
			if (queue != null)
			{
				queue.shutdown();
				log.fine(name + " shut down");
				queues[x] = null;
			}
		}
		count = 0;
		// Wakes up drain and awaitEmpty waiters. Since count is now 0, drain reports onEmpty.
		notifyAll();
	}

	public synchronized void setPaused(boolean paused)
	{
		for (int x = 0; x < count; x++)
		{
			TaskQueue queue = queues[x];
			if (queue != null)
				queue.setPaused(paused);
		}
	}

	/**
	 * Drop the pending tasks of all queues.
	 */
	public synchronized void clear()
	{
		for (int x = 0; x < count; x++)
		{
			TaskQueue queue = queues[x];
			if (queue != null)
				queue.clear();
		}
	}

	/**
	 * Get the combined size of all queues (pending tasks).
	 * 
	 * @return Combined size of all queues.
	 */
	public synchronized int size()
	{
		int sz = 0;
		for (int x = 0; x < count; x++)
		{
			TaskQueue queue = queues[x];
			if (queue != null)
				sz += queue.size();
		}
		return sz;
	}

	private synchronized boolean allEmpty()
	{
		for (int x = 0; x < count; x++)
		{
			TaskQueue queue = queues[x];
			if (queue != null)
			{
				if (queue.size() > 0)
					return false;
			}
		}
		return true;
	}

	@Override
	public synchronized void onSizeChanged(TaskQueue queue, int size)
	{
		// Only the single mode field records the waiters, so waiting in awaitEmpty and drain at
		// the same time lets either reset it to NONE.
		switch (mode)
		{
		case EMPTY:
			// In EMPTY mode, only a queue reaching zero wakes the waiter, which then checks all
			// queues.
			if (size == 0)
				notifyAll();
			break;

		case SIZE:
			notifyAll();
			break;

		default:
			// No one is waiting.
		}
	}

	public synchronized void awaitEmpty()
	{
		long timerStart = System.currentTimeMillis();
		mode = WaitMode.EMPTY;
		while (!allEmpty())
		{
			try
			{
				wait();
			}
			catch (@SuppressWarnings("unused") InterruptedException e1)
			{
				// Re-setting the interrupt flag makes the next wait() throw again at once, so an
				// interrupted awaitEmpty spins until the queues empty.
				Thread.currentThread().interrupt();
			}
		}
		mode = WaitMode.NONE;

		logElapsed(timerStart);
	}

	/**
	 * Wait for the queue to become empty, while reporting the number of tasks
	 * that are still left. The call completes when the queue is completely
	 * empty or the wait is interrupted.
	 * @param listener Callback to notify when the queue size changes.
	 */
	public synchronized void drain(SizeCallback listener)
	{
		// Returns right away after one onSize(0) if nothing is pending.
		int sz = size();
		if (sz == 0)
		{
			listener.onSize(sz);
			return;
		}
		
		mode = WaitMode.SIZE;
		long timerStart = System.currentTimeMillis();
		do
		{
			try
			{
				wait();
				sz = size();
			}
			catch (@SuppressWarnings("unused") InterruptedException e)
			{
				sz = -1;
				Thread.currentThread().interrupt();
			}

			// An interrupt (sz = -1) or a shutdown (count = 0) is reported as onEmpty. Otherwise
			// the remaining count is reported, including a final 0.
			if (sz < 0 || count == 0)
				listener.onEmpty();
			else
				listener.onSize(sz);
		}
		while (sz > 0);
		mode = WaitMode.NONE;

		logElapsed(timerStart);
	}

	private static void logElapsed(long timerStart)
	{
		if (log.isLoggable(Level.CONFIG))
		{
			double dt = (System.currentTimeMillis() - timerStart) / 1000.0;
			log.config(String.format("Emptying all queues took %.1f s", dt));
		}
	}
}
