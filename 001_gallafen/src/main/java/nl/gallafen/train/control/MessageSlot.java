package nl.gallafen.train.control;

/** Fixed-size collection of messages, processed round robin.
 *  An optional pinned message takes every other turn.
 *
 *  <p>You may override this class if you need to perform actions when a message is pinned. */
public class MessageSlot {

	private final int id;
	/** Time of the last update. */
	private long lastUpdated;

	private Message2 pinned;
	/** Messages waiting to be sent, by slot index. */
	protected final Message2[] messages;
	/** Index of the message to be sent next. */
	private int cursor;
	/**
	 * Starts false, so the first next() returns the pinned message, which may be null.
	 */
	private boolean pinnedTurn;

	public MessageSlot(int id, Message2[] messages) {
		this.cursor = 0;
		this.id = id;
		this.messages = messages;
	}

	public final int getId() {
		return id;
	}

	/** Returns the last time this slot was updated. */
	public final long getLastUpdated() {
		return lastUpdated;
	}

	protected final int capacity() {
		return messages.length;
	}

	/** Returns the message at the index. */
	protected final Message2 getMessage(int index) {
		return messages[index];
	}

	/** Sets the message at the index. */
	protected final void setMessage(int index, Message2 m) {
		messages[index] = m;
	}

	/** Returns the next message, or null. */
	public final Message2 next() {
		// Turns alternate between the pinned message and the round robin. A pinned turn returns
		// pinned even when it is null, so with nothing pinned every other call yields null.
		if (!pinnedTurn) {
			pinnedTurn = true;
			return pinned;
		}
		pinnedTurn = false;
		int n = cursor;
		Message2 m;
		// Scans from the cursor with wraparound and gives null after one full cycle of empty
		// slots. Index cursor is read first, so messages must not be empty. Example: capacity 4,
		// cursor 2, only index 0 set: checks 2, 3, 0, returns index 0 and moves the cursor to 1.
		for (m = getMessage(n); (m == null); m = getMessage(n)) {
			// iterate over all message slots looking for a non-null one
			n = (n + 1) % capacity();
			if (n == cursor) {
				// null if no useful messages
				return null;
			}
		}
		cursor = (n + 1) % capacity();
		return m;
	}

	/** Overwrites the message in its index slot. */
	public void put(Message2 message) {
		StatusFlags status = message.getStatus();
		if (status.isSticky()) {
			onPinned(message);
			pinned = message;
		} else {
			// replace a message at an index in the slot
			int index = status.getSlotIndex();
			// A non-sticky message with an out-of-range slot index is dropped.
			if ((index >= 0) && (index < messages.length)) {
				messages[index] = message;
			}
		}
		// Set even when the message was dropped.
		lastUpdated = System.currentTimeMillis();
	}

	/** Called when a sticky message is pinned. */
	protected void onPinned(Message2 message) {
		// to be overridden
	}

	@Override
	public String toString() {
		return "Slot " + id;
	}
}
