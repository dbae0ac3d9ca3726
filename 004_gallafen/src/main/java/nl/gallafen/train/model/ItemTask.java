package nl.gallafen.train.model;

import java.util.logging.Logger;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ListenerList;

/**
 * Runnable that passes each item of a set to {@link #handle(Object)}, logging
 * any failure and continuing with the next item
 */
public abstract class ItemTask implements Runnable {
	private static Logger logger = Logger.getLogger(ItemTask.class.getName());

	private final ImmutableSet items;

	/**
	 * Constructor which uses the items of the given listener list
	 */
	public ItemTask(ListenerList items) {
		// The listener items are read once, at construction; later additions are not seen by this
		// task.
		this(items.snapshot());
	}

	/**
	 * Basic constructor which uses the given item list supplied
	 */
	public ItemTask(ImmutableSet items) {
		this.items = items;
	}

	public final boolean isEmpty() {
		return items.isEmpty();
	}

	public final void run() {
		// A failure in one item is logged and does not stop the remaining items.
		for(Object next : items) {
			try {
				handle(next);
			} catch(Throwable t) {
				logger.severe("Runtime exception: " + t);
				t.printStackTrace();
			}
		}
	}

	/**
	 * Handle a single item; any exception is caught and logged by
	 * {@link #run()}
	 */
	protected abstract void handle(Object item);
}
