package nl.gallafen.train.control;

import java.util.Queue;

import nl.gallafen.train.data.Response;
import nl.gallafen.util.CircularArrayDeque;

/** Queue of commands to be executed in a receiver.
 *
 *  <p>The subclass must implement {@link #createMessage} to deliver a message from a command.
 *  The command is added through {@link #enqueue}. Each call of {@link #nextMessage}
 *  alternates the flag passed to {@link #createMessage}. */
public abstract class CommandQueue {

	private final int id;

	private final Queue pending;
	private boolean alternate;
	private boolean paused;

	public CommandQueue(int id, boolean pauseInAlternateStart) {
		this.id = id;
		// The flag starts at pauseInAlternateStart and flips on every nextMessage, whether or not
		// a command was taken.
		this.alternate = pauseInAlternateStart;
		this.pending = CircularArrayDeque.create();
	}

	/** Returns the id of the receiver. */
	public final int getId() {
		return id;
	}

	/** Returns if pending commands are held back. */
	public final synchronized boolean isPaused() {
		return paused;
	}

	public final synchronized void setPaused(boolean value) {
		this.paused = value;
	}

	/** Returns whether the queue of pending commands is empty. */
	public final synchronized boolean isQueueEmpty() {
		return (pending.isEmpty());
	}

	/** Adds a command to the queue.
	 *  Will not filter on the type. */
	public final synchronized void enqueue(Object command) {
		pending.offer(command);
	}

	/** Returns a message created from the next pending command, or from null when paused. */
	public final synchronized Response nextMessage() {
		// While paused, nothing leaves the queue and createMessage gets null; it also gets null
		// when the queue is empty.
		Object command = paused ? null : pending.poll();
		// createMessage runs while holding this queue's lock, so enqueue from other threads waits
		// until it returns.
		Response msg = createMessage(alternate, command);
		// With a false start, createMessage sees false, true, false, and so on.
		alternate = !alternate;
		return msg;
	}

	/** Creates a message for a command that is due for processing. */
	protected abstract Response createMessage(boolean pause, Object command);
}
