/*
 * Blocking InputStream over a j2xx FT_Device. Reads poll the receive queue until bytes arrive or
 * the device closes, then read no more than is queued. All reads synchronise on the stream, and
 * "closed" simply means the device reports it is not open. A reusable buffer receives single-byte
 * reads and reads aimed at a non-zero offset.
 */
package nl.gallafen.ftdi.usb;

import com.ftdi.j2xx.FT_Device;

import java.io.InputStream;

public final class FtInputStream extends InputStream
{
	private final FT_Device device;
	private final byte[]    buffer;
	
	
	public FtInputStream(FT_Device device, int bufSize)
	{
		this.device = device;
		this.buffer = new byte[ bufSize > 0 ? bufSize : 128 ];
	}
	
	@Override
	public synchronized int available() { return isClosed() ? 0 : device.getQueueStatus(); }
	
	@Override
	public synchronized int read()
	{
		if (waitForData() < 0) return -1;
		
		final int len = read(buffer, 0, 1);
		
		// The byte is returned as 0 to 255; a read of nothing gives 0 while the device is open and
		// -1 once it is closed.
		return len <= 0 ? endOfStream() : buffer[0] & 0xFF;
	}
	
	@Override
	public synchronized int read(byte[] data, int offset, int length) 
	{
		// A zero-length request does not wait; it returns 0, or -1 when the device is closed.
		if (length == 0) return endOfStream();
		
		int bytesAvailable = waitForData();
		
		if (bytesAvailable < 0) return -1;
		
		// The device is never asked for more than is queued.
		final int bytesToRead = Math.min(bytesAvailable, length);

		int bytesRead;
		
		if (offset == 0) bytesRead = device.read(data, bytesToRead);
		else
		{
			// the device reads from the array start, so go through the internal buffer
			int len = Math.min(bytesToRead, buffer.length);
			// At most buffer.length bytes go through the buffer per call, so 300 queued with a
			// 128-byte buffer returns 128.
			bytesRead = device.read(buffer, len);
			System.arraycopy(buffer, 0, data, offset, bytesRead);
		}

		return bytesRead > 0 ? bytesRead : endOfStream();
	}
	
	private synchronized int waitForData()
	{
		while ( !isClosed() )
		{
			int bytesAvailable = device.getQueueStatus();
			
			if (bytesAvailable > 0) return bytesAvailable;
			
			// A short timed wait before the queue is polled again; an interrupt restores the flag
			// and ends the wait with -1.
			try { wait(0, 100000); }
			catch (InterruptedException ex)
			{
				Thread.currentThread().interrupt();
				return -1;
			}
		}
		
		return -1;
	}
	
	/**
	 * Zero tells the caller that nothing was read while the device is still open.
	 */
	private int endOfStream() { return isClosed() ? -1 : 0; }
	
	private boolean isClosed() { return ! device.isOpen(); }

	@Override
	public void close() { device.close(); }
}
