/*
 * OutputStream view of a SerialChannel; writes, flush and close go straight to the channel.
 */
package nl.gallafen.communication.serial.network;

import java.io.OutputStream;

public final class SerialOutputStream extends OutputStream
{
	private final SerialChannel  channel;
	/**
	 * Buffer reused by every write(int) call, which sends it through the array write.
	 */
	private final byte[] oneByte = new byte[1];

	public SerialOutputStream(SerialChannel channel)
	{
		this.channel = channel;
	}

	@Override
	public void write(int b)
	{
		// Keeps only the low eight bits of b, as OutputStream.write(int) specifies.
		this.oneByte[0]    = (byte) b;
		write(oneByte, 0, 1);
	}

	/**
	 * Writes a sequence of bytes to the output stream.
	 */
	@Override
	public void write(final byte[] b, final int offset, final int length)
	{
		channel.write(b, offset, length);
	}
	
	@Override
	public void flush()
	{
		channel.flush();
	}

	@Override
	public void close()
	{
		channel.close();
	}
}
