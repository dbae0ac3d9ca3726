package nl.gallafen.train.packet;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the messages a controller sent and received.
 */
public final class PacketStatistics {
	private final AtomicLong sent = new AtomicLong();
	private final AtomicLong received = new AtomicLong();

	/** Counts one message in the given direction. */
	public void count(boolean isSent) {
		if (isSent) {
			sent.incrementAndGet();
		} else {
			received.incrementAndGet();
		}
	}

	public long getSent() {
		return sent.get();
	}

	public long getReceived() {
		return received.get();
	}

	/** @return the counts as a line of text for a status bar. */
	public String format() {
		return "Sent: " + getSent() + ", received: " + getReceived();
	}

	@Override
	public String toString() {
		return format();
	}
}
