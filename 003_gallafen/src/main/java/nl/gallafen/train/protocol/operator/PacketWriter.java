/*
 * Writes Packets to an OutputStream. In length-prefixed mode each packet gets a two-byte
 * big-endian length in front of it. IOExceptions are rethrown without being declared.
 */
package nl.gallafen.train.protocol.operator;

import java.io.IOException;
import java.io.OutputStream;

import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.util.ImmutableList;

public final class PacketWriter implements MessageSink
{
	private final OutputStream out;
	private final boolean lengthPrefixed;

	public PacketWriter(OutputStream out, boolean lengthPrefixed)
	{
		this.out = out;
		this.lengthPrefixed = lengthPrefixed;
	}

	public void write(Packet packet)
	{
		try
		{
			if (lengthPrefixed)
			{
				// The length goes first, so a reader can split the stream into packets.
				writeLength(packet.getLength());
			}

			packet.writeTo(out);
			// Each single write is flushed at once.
			out.flush();
		}
		catch (IOException e)
		{
			throw sneakyThrow(e);
		}
	}

	@Override
	public void sendAll(ImmutableList packets)
	{
		try
		{
			if (lengthPrefixed)
			{
				// Lengths and packets are written back to back and flushed once, after the whole
				// batch.
				for (Packet packet : (Iterable<Packet>) packets)
				{
					writeLength(packet.getLength());
					packet.writeTo(out);
				}

				out.flush();
			}
			else
			{
				for (Packet packet : (Iterable<Packet>) packets)
				{
					packet.writeTo(out);
					// Without length prefixes every packet is flushed on its own.
					out.flush();
				}
			}
		}
		catch (IOException e)
		{
			throw sneakyThrow(e);
		}
	}

	private void writeLength(int len) throws IOException
	{
		// Big-endian: a length of 300 writes 0x01 then 0x2C; OutputStream.write keeps only the low
		// eight bits, so lengths must fit in 16 bits.
		out.write(len >>> 8);	// high byte
		out.write(len & 0xFF);	// low byte
	}

	// ------------------------------------------------------------
	// implementation of MessageSink
	// ------------------------------------------------------------

	@Override
	public void write(ByteData data)
	{
		// Only Packets may be passed; anything else fails the cast.
		write((Packet) data);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased, so the IOException escapes unchanged with no throws clause.
		throw (T) thrown;
	}
}
