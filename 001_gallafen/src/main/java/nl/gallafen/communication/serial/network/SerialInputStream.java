/*
 * InputStream view of a SerialChannel that forwards reads, available and close to the channel.
 */
package nl.gallafen.communication.serial.network;

import java.io.InputStream;

public final class SerialInputStream extends InputStream
{
	private final SerialChannel channel;
	private final byte[] oneByte = new byte[1];

	public SerialInputStream(SerialChannel channel)
	{
		this.channel = channel;
	}

	@Override
	public int available()
	{
		return channel.available();
	}

	@Override
	public int read()
	{
		// A channel result of zero or less reads as end of stream, and the byte is masked to 0–255
		// as read() requires.
		if (read(oneByte, 0, 1) <= 0)
			return -1;
		return (oneByte[0] & 0x0ff);
	}

	@Override
	public int read(byte[] buffer, int offset, int length)
	{
		return channel.read(buffer, offset, length);
	}

	@Override
	public void close()
	{
		channel.close();
	}
}
