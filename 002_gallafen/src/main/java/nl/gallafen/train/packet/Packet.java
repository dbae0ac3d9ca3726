package nl.gallafen.train.packet;

import nl.gallafen.train.control.Controller;

/**
 * A message that a controller sent or received, as its packet monitor shows it: the controller
 * it went through, the direction, and the time it was logged.
 */
public final class Packet {
	private final Controller source;
	private final nl.gallafen.train.data.Packet message;
	private final boolean sent;
	private final long time;

	public Packet(Controller source, nl.gallafen.train.data.Packet message, boolean sent) {
		this.source = source;
		this.message = message;
		this.sent = sent;
		this.time = System.currentTimeMillis();
	}

	/** @return the controller that sent or received the message. */
	public Controller getSource() {
		return source;
	}

	/** @return the message itself. */
	public nl.gallafen.train.data.Packet getMessage() {
		return message;
	}

	/** @return <code>true</code> for a sent message, <code>false</code> for a received one. */
	public boolean isSent() {
		return sent;
	}

	/** @return the time the message was logged, in milliseconds. */
	public long getTime() {
		return time;
	}

	@Override
	public String toString() {
		return (sent ? "Sent: " : "Received: ") + message;
	}
}
