package nl.gallafen.train.control;

import java.io.InputStream;

/**
 * Base for readers of one protocol's messages from a byte stream: each message is read whole and
 * handed to the consumer. As in {@link StreamReader2}, I/O failures are rethrown unchecked.
 */
public abstract class StreamReader extends StreamReader2
{
	protected StreamReader(InputStream stream)
	{
		super(stream);
	}

	/**
	 * Reads one byte, 0 to 255; the end of the input is an error.
	 */
	protected final int readByte()
	{
		return readUnsignedByte();
	}

	/**
	 * Reads the length byte in front of a message.
	 */
	protected final int readLength()
	{
		return readUnsignedByte();
	}
}
