package nl.gallafen.train.accessory;

import java.io.IOException;

import nl.gallafen.train.bytes.ByteData;

/**
 * The outgoing side of a connection: writes messages to the device
 */
public interface MessageSink {
	/**
	 * Writes one message
	 * @param message the message to be written
	 */
	public void write(ByteData message) throws IOException;
}
