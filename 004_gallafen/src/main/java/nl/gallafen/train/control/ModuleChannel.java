package nl.gallafen.train.control;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import nl.gallafen.io.AbstractMessage;

/**
 * Abstract module to be polled.
 */
public abstract class ModuleChannel {
	/** The unique module id. */
	private final int id;

	/** The input message queue of the module. */
	private final BlockingQueue queue;

	/** Direction flag for the next built message; toggled after each poll. */
	private boolean forward;

	/** When set, queued messages are not taken while polling. */
	private boolean stopped;

	/**
	 * Constructs a module with the given id.
	 * @param id The module id.
	 * @param forward The initial direction flag.
	 */
	public ModuleChannel(int id, boolean forward) {
		this.id = id;
		this.forward = forward;
		// The queue is unbounded, so enqueue does not block in practice.
		this.queue = new LinkedBlockingQueue();
	}

	/**
	 * Returns the module id.
	 * @return The module id.
	 */
	public final int getId() {

		return this.id;
	}

	/**
	 * Returns whether taking queued messages is suspended.
	 * @return The stopped flag.
	 */
	public final synchronized boolean isStopped() {

		return this.stopped;
	}

	/**
	 * Sets whether taking queued messages is suspended.
	 * @param stopped The stopped flag.
	 */
	public final synchronized void setStopped(boolean stopped) {

		this.stopped = stopped;
	}

	/**
	 * Adds a message to the queue of this module.
	 * @param message The message to add.
	 */
	public final void enqueue(Object message) {
		try {
			this.queue.put(message);
		} catch (InterruptedException e) {
			// If the put is interrupted, the message is dropped and the interrupt flag is restored
			// for the caller.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Builds the next message to send, taking a queued message if any, and
	 * toggles the direction flag.
	 * @return The message object.
	 */
	public final synchronized AbstractMessage nextMessage() {
		// While stopped the queue is kept, and a message is still built with a null payload so the
		// poll cycle keeps going.
		Object message = this.stopped ? null : this.queue.poll();
		AbstractMessage byteMessage = buildMessage(this.forward, message);
		// The flag flips on every poll, whether or not a queued message was taken.
		this.forward = !this.forward;
		return byteMessage;
	}

	/**
	 * Compiles a message for this module.
	 * @param forward The current direction flag.
	 * @param message The queued message, or <code>null</code>.
	 * @return The message object.
	 */
	protected abstract AbstractMessage buildMessage(boolean forward, Object message);

}
