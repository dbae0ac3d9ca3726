package nl.gallafen.train.connection;

import java.io.IOException;

/**
 * Sends LocoNet messages and waits for their replies, as the session uses its link.
 */
interface Transceiver {

	/**
	 * Sends the message and returns the reply to it, or null when the message has none or no
	 * reply came in time.
	 */
	LocoNetMessage request(LocoNetMessage message) throws IOException;

	/**
	 * Sends the message; true when it went out (on a link that echoes, when the echo came back).
	 */
	boolean send(LocoNetMessage message) throws IOException;

	/**
	 * Sends the message and returns the result byte of the LONG_ACK answering it, or -1 when none
	 * came in time.
	 */
	int sendAcknowledged(LocoNetMessage message) throws IOException;

	/**
	 * Starts receiving; messages that answer no request go to the session.
	 */
	void reset() throws IOException;

	void close();
}
