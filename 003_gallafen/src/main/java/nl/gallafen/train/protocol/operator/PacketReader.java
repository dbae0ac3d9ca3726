package nl.gallafen.train.protocol.operator;

import java.io.InputStream;
import java.util.function.Consumer;

import nl.gallafen.train.accessory.AbstractMessageReader;

/**
 * Reads the packets of an operator device, each preceded by its big-endian 16-bit length as
 * {@link PacketWriter} writes them.
 */
public final class PacketReader extends AbstractMessageReader
{
	public PacketReader(InputStream in)
	{
		super(in);
	}

	@Override
	public void read(Consumer target)
	{
		int len = readUnsignedShortBE();
		byte[] buf = new byte[len];
		readFully(buf, 0, len);
		// A packet needs at least its type and opcode.
		if (len >= 2)
		{
			target.accept(Packet.slice(buf, 0, len));
		}
	}
}
