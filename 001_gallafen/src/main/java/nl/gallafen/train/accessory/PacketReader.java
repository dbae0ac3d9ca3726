package nl.gallafen.train.accessory;

import java.io.InputStream;
import java.util.function.Consumer;

import nl.gallafen.train.control.StreamReader2;

/**
 * Reads length-prefixed packets from an input stream.
 * 
 */
public final class PacketReader extends StreamReader2
{
	private final byte[] header = new byte[2];

	/**
	 * Constructs with input stream.
	 * @param input input stream
	 */
	public PacketReader(final InputStream input)
	{
		super(input);
	}

	@Override
	public void read(final Consumer consumer)
	{
		readFully(header, 0, 2);
		// A two-byte big-endian length precedes each packet, so at most 65535 bytes.
		final int length = ((header[0]&0xff)<<8) | (header[1]&0xff);
		// Short packets are zero-padded to three bytes so the Packet constructor can read
		// direction and opcode.
		final byte[] user = new byte[Math.max(length, 3)]; // at least direction, opcode, value
		readFully(user, 0, length);
		consumer.accept(new Packet(user));
	}
}
