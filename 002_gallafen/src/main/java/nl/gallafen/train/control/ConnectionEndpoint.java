package nl.gallafen.train.control;

import java.io.IOException;
import java.util.Collection;

import nl.gallafen.train.bytes.ByteData;

/**
 * The interface end of a connection: the connection reports the bytes and messages it sent and
 * received, so they can be logged, and the I/O failures it meets.
 */
public interface ConnectionEndpoint {

	void receiveBytes(byte[] data, int offset, int length);

	void sendBytes(byte[] data, int offset, int length);

	void receive(ByteData message);

	/**
	 * The messages of one batch, all received at the same time.
	 */
	void receive(Collection messages);

	void send(ByteData message);

	/**
	 * The messages of one batch, all sent at the same time.
	 */
	void send(Collection messages);

	void handleException(IOException issue);
}
