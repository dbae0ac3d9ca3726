/*
 * Reads one XpressNet frame at a time from the stream into a reused byte buffer. A frame has a
 * fixed number of header bytes, then a length byte whose low nibble gives the data count, then the
 * data and an XOR checksum. A frame whose checksum matches becomes a Message and is passed to the
 * consumer; any other frame is logged and dropped.
 */
package nl.gallafen.train.z21;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.AbstractMessageReader;
import nl.gallafen.train.control.Checksum;
import nl.gallafen.util.Codecs;

public class XpressNetMessageReader
	extends
	AbstractMessageReader
{

	private final static Logger LOGGER = Logger.getLogger(XpressNetMessageReader.class.getName());

	/**
	 * Number of header bytes before the length byte: 0 for plain frames, 2 for the V2 controller.
	 */
	private final int offset;

	private byte[] byteBuffer;

	public XpressNetMessageReader(InputStream inputStream)
	{
		this(inputStream, 0);
	}

	public XpressNetMessageReader(
		InputStream inputStream,
		int offset)
	{
		// 32 bytes holds the largest frame, which is offset plus 17 bytes when the length nibble
		// is 15, for any offset up to 15.
		this(inputStream, 0x20, offset);
	}

	protected XpressNetMessageReader(
		InputStream inputStream,
		int capacity,
		int offset)
	{
		super(inputStream);

		byteBuffer = new byte[capacity];
		this.offset = offset;
	}

	protected final void ensureCapacity(int minimum)
	{
		if (minimum <= byteBuffer.length)
		{
			return;
		}

		int capacity = byteBuffer.length << 1;
		while (minimum > capacity)
		{
			capacity <<= 1;
		}

		// The new array is not filled from the old one, so this must not be called while a frame
		// is partly read.
		byteBuffer = new byte[capacity];
	}

	protected final int byteAt(int index)
	{
		// Masks to 0 to 255 so header and length bytes are not sign-extended.
		return byteBuffer[index] & 0xFF;
	}

	protected final void readBytes(
		int offset,
		int length)
	{
		readFully(byteBuffer, offset, length);
	}

	protected final Message createMessage(
		int size,
		int offset)
	{
		return Message.fromBytes(byteBuffer, 0, size, offset);
	}

	protected final int computeChecksum(
		int offset,
		int size)
	{
		return Checksum.xorChecksum(byteBuffer, offset, size) & 0xFF;
	}

	@Override
	public void read(Consumer consumer)
	{
		parseMessage(consumer, offset);
	}

	public final boolean parseMessage(
		Consumer consumer,
		int offset)
	{
		// Read the header up to and including the length byte
		readBytes(0, offset + 1);

		// The lower nibble holds the number of data bytes
		final int length = byteAt(offset) & 0xF;
		// Reads the data bytes plus the trailing checksum byte, starting right after the length
		// byte. Example with offset 2 and length byte 0x63: the first read takes 3 bytes at 0 to
		// 2, this read takes 4 bytes at 3 to 6, the XOR covers 2 to 5, and the message size is 7.
		readBytes(offset + 1, length + 1);

		// Compute checksum
		final int expected = computeChecksum(offset, 1 + length);

		// Total frame size: header, length byte, data and checksum.
		final Message message = createMessage(offset + 2 + length, offset);

		if (expected == message.getChecksum())
		{
			consumer.accept(message);
			return true;
		}

		if (LOGGER.isLoggable(Level.WARNING))
		{
			LOGGER.warning(Codecs.toBinaryWithPrefix(expected, 8, "Checksum not correct: "));
			if (LOGGER.isLoggable(Level.FINE))
			{
				LOGGER.fine("Wrong message: " + message);
			}
		}

		return false;
	}

}
