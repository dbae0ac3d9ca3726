/*
 * OutputStream over a j2xx FT_Device that keeps writing until all bytes are sent or the device
 * closes. Because the device writes from the start of an array, data at a non-zero offset is
 * copied into a fixed buffer chunk by chunk.
 */
package nl.gallafen.ftdi.usb;

import com.ftdi.j2xx.FT_Device;

import java.io.OutputStream;

public final class FtOutputStream extends OutputStream
{
	private final FT_Device device;
	private final byte[]    buffer;

	public FtOutputStream(FT_Device device, int bufSize)
	{
		this.device = device;
		buffer      = new byte[ bufSize > 0 ? bufSize : 128 ];
	}

	@Override
	public void write(int b)
	{
		// A byte written after close is dropped silently.
		if ( isOpen() )
		{
			buffer[0] = (byte) b;
			device.write(buffer, 1);
		}
	}

	@Override
	public void write(byte[] data, int offset, int length)
	{
		int bytesWritten = 0;

		while ( isOpen() && bytesWritten < length )
		{
			int n = offset + bytesWritten;
			int c = length - bytesWritten;

			// Only a write from index 0 goes to the device directly. With a 128-byte buffer,
			// offset 10 and length 300, the data goes out as two full 128-byte chunks, then the
			// last 44 bytes.
			if (n == 0) bytesWritten += device.write(data, c);
			else if (c <= buffer.length)
			{
				System.arraycopy(data, n, buffer, 0, c);
				bytesWritten += device.write(buffer, c);
			}
			else
			{
				System.arraycopy(data, n, buffer, 0, buffer.length);
				bytesWritten += device.write(buffer);
			}
		}
	}

	private boolean isOpen() { return device.isOpen(); }

	@Override
	public void close() { device.close(); }
}
