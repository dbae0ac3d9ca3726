package nl.gallafen.train.accessory;

import java.io.IOException;

import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.ImmutableList;

/**
 * The outgoing side of a connection: writes messages to the device
 */
public interface MessageSink {
	/**
	 * Writes one message
	 * @param message the message to be written
	 */
	public void write(ByteData message) throws IOException;

	/**
	 * Writes messages in list order
	 * @param messages the messages to be written
	 */
	public default void sendAll(ImmutableList<? extends ByteData> messages) throws IOException
	{
		for (ByteData message : messages)
		{
			write(message);
		}
	}
}
