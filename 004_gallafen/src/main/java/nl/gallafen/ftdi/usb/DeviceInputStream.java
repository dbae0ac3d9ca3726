/*
 * Presents an open Device as an InputStream by polling the device's receive queue count. Reads
 * wait until bytes are queued, then ask the driver for no more than that count. A closed device or
 * an interrupted wait ends the stream with -1. Reads synchronize on the stream, which is also the
 * monitor the wait uses, and closing the stream closes the device.
 */
package nl.gallafen.ftdi.usb;

import java.io.IOException;
import java.io.InputStream;

public final class DeviceInputStream extends InputStream
{
    /**
     * Buffer reused by read(), guarded by that method's lock.
     */
    private final byte singleByte[];
    private final Device device;

    public DeviceInputStream(final Device device)
    {
        this.device = device;
        this.singleByte = new byte[1];
    }

    @Override
    public synchronized int available() throws IOException
    {
        if (isDeviceClosed())
            return 0;

        return device.getQueueStatus();
    }

    @Override
    public synchronized int read() throws IOException
    {
        final int available = awaitAvailable();
        if (available < 0)
            return -1;
        final int result = read(singleByte, 0, 1);
        if (result <= 0)
            return eofResult();

        return ((singleByte[0]) & 0xFF);
    }

    @Override
    public synchronized int read(final byte[] data, final int offset, final int length) throws IOException
    {
        // Returns 0 while the device is open and -1 once it is closed.
        if (length == 0)
            return eofResult();

        int available = awaitAvailable();
        if (available < 0)
            return -1;

        // With 40 bytes queued and 128 requested, 40 are read.
        final int toRead = Math.min(available, length);

        final int result = device.read(data, offset, toRead);
        return result > 0 ? result : eofResult();
    }

    // Polls until data is available; returns -1 when the device is closed or the thread is interrupted
    private synchronized int awaitAvailable() throws IOException
    {
        while (!isDeviceClosed())
        {
            final int available = device.getQueueStatus();
            if (available > 0)
                return available;

            try
            {
                // Pauses briefly, asking for 0 ms plus 100000 ns, or until notified on this
                // stream, then polls again.
                wait(0, 100000);
            }
            catch (InterruptedException ex)
            {
                // Restores the interrupt flag for the caller and reports end of stream.
                Thread.currentThread().interrupt();
                return -1;
            }
        }

        return -1;
    }

    private int eofResult()
    {
        return isDeviceClosed() ? -1 : 0;
    }

    @Override
    public void close() throws IOException
    {
        device.close();
    }

    private boolean isDeviceClosed()
    {
        return device.isClosed();
    }
}
