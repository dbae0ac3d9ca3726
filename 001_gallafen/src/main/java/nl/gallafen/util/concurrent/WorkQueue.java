package nl.gallafen.util.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.util.ImmutableList;

/**
 * Runs the work items put in it one at a time, in the order they were put in, on a thread of its
 * own. The thread starts with the first item and ends when the queue is interrupted.
 *
 * @param <T> the type of the work items
 */
public final class WorkQueue<T>
{
	private static final Logger logger=Logger.getLogger(WorkQueue.class.getName());

	private final String name;
	private final Consumer<T> handler;
	private final LinkedBlockingQueue<T> items=new LinkedBlockingQueue<>();

	private Thread thread;
	private boolean interrupted;

	/**
	 * @param name the name of the thread
	 * @param handler runs each work item
	 */
	public WorkQueue(String name,Consumer<T> handler)
	{
		this.name=name;
		this.handler=handler;
	}

	/**
	 * Puts a work item at the end of the queue; an interrupted queue takes no more items.
	 */
	public synchronized void enqueue(T item)
	{
		if (interrupted)
		{
			logger.warning("Queue "+name+" is stopped, dropped: "+item);
			return;
		}

		items.add(item);

		if (thread==null)
		{
			thread=new Thread(this::run,name);
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Stops the thread after the item it runs now; the items still queued stay there.
	 */
	public synchronized void interrupt()
	{
		interrupted=true;

		if (thread!=null) thread.interrupt();
	}

	/**
	 * Waits at most the given number of milliseconds for the thread to end.
	 */
	public void join(long millis)
	{
		Thread t;
		synchronized(this)
		{
			t=thread;
		}
		if (t==null) return;

		try
		{
			t.join(millis);
		}
		catch(InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * @return the items that are queued and not run yet, in their order
	 */
	public ImmutableList pending()
	{
		List<T> list=new ArrayList<>(items);

		return ImmutableList.copyOfList(list);
	}

	private void run()
	{
		try
		{
			while (!Thread.currentThread().isInterrupted())
			{
				T item=items.take();
				try
				{
					handler.accept(item);
				}
				catch(RuntimeException e)
				{
					logger.warning("Queue "+name+" failed on: "+item+": "+e);
				}
			}
		}
		catch(InterruptedException e)
		{
			// interrupt() ends the thread; the remaining items are left for pending()
		}
	}
}
