package nl.gallafen.train.dinamo;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.AbstractMessageReader;
import nl.gallafen.train.control.Checksum;
import nl.gallafen.util.Codecs;

/**
 * Extracts data packets from incoming stream.
 */
public final class MessageReader extends AbstractMessageReader
{
	private static final Logger LOG = Logger.getLogger(
			MessageReader.class.getName());

	private static final int MAX_FRAME = 128;

	private final byte[] buffer = new byte[48];

	public MessageReader(InputStream is)
	{
		super(is);
	}

	/**
	 * Read the next dinamo message from the stream.
	 * 
	 * @param receiver is presented with valid packets.
	 */
	@Override
	public void read(Consumer receiver)
	{
		// Skip bytes with the high bit set; a status byte has it cleared.
		int status = readUnsignedByte();
		// Discards bytes until a status byte, one with the high bit cleared, arrives; this also
		// resynchronises after corrupt data.
		while ((status & 0x80) != 0)
		{
			status = readUnsignedByte();
		}
		final boolean isShort = (status & 8) != 0;

		int count = status & 7; // 0-39

		if (!isShort)
		{
			// Add flags which are still in status byte.
			count |= (status & 0x30) >>> 1;
			count += 8;
		}

		buffer[0] = (byte) status;
		// Reads count data bytes plus one checksum byte after the status. At most 1 + 39 + 1 = 41
		// bytes are used, which fits the 48-byte buffer.
		readFully(buffer, 1, 1 + count);
		final Message packet = Message
				.fromBytes(buffer, 0, 2 + count);
		// A valid message sums to zero in the low 7 bits because of the checksum byte; failing
		// packets are dropped, and only logged.
		final byte check = Checksum.sumChecksum(buffer, 0, 2 + count);
		if ((check & 0x7f) == 0)
		{
			receiver.accept(packet);
		}
		else
		{
			if (LOG.isLoggable(Level.WARNING))
			{
				// Log tends to be slow. Format will not be done on low levels.
				LOG.warning(Codecs.toBinaryWithPrefix(check,
						8, "Checksum not correct: "));
				if (LOG.isLoggable(Level.CONFIG))
				{
					LOG.config("Wrong message: " + packet);
				}
			}
		}

	}
}
