/*
 * Queue of messages to send, built on a CircularArrayDeque. add puts a message at the tail, and
 * poll and peek read the head, casting it back to Message2.
 */
package nl.gallafen.train.control;

import java.util.Iterator;

import nl.gallafen.util.CircularArrayDeque;

/** Queue of messages to be sent. */
public final class MessageQueue {

	private final CircularArrayDeque queue = CircularArrayDeque.create();

	public static MessageQueue create() {
		return new MessageQueue();
	}

	private MessageQueue() { }

	public void clear() {
		queue.clear();
	}

	public int size() {
		return queue.size();
	}

	public Message2 poll() {
		return (Message2) queue.poll();
	}

	public Message2 peek() {
		return (Message2) queue.peek();
	}

	public void add(Message2 message) {
		queue.add(message);
	}

	/**
	 * Drops every queued message whose getAddress equals the argument. Removal goes through the
	 * iterator, so entries can be taken out while walking the queue.
	 */
	public void removeByAddress(int slotIndex) {
		Iterator it = queue.iterator();
		while (it.hasNext()) {
			Message2 m = (Message2) it.next();
			if (m.getAddress() == slotIndex) {
				it.remove();
			}
		}
	}

	@Override
	public String toString() {
		return "Queue: " + queue;
	}

}
