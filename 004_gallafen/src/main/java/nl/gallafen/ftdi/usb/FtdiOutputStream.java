/*
 * OutputStream that forwards writes to a Device, looping until the whole requested range has been
 * accepted or the device reports that it is closed. Single-byte writes reuse a one-byte buffer,
 * flush does nothing, and close closes the device.
 */
package nl.gallafen.ftdi.usb;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class FtdiOutputStream extends OutputStream {
    private static Logger logger = Logger.getLogger(FtdiOutputStream.class.getName());

    private final Device device;
    /**
     * Shared across calls, so one stream must not be written from several threads at once.
     */
    private final byte[] writeBuffer = new byte[1];

    public FtdiOutputStream(Device device) {
        this.device = device;
    }

    public void write(int b) throws IOException {
        writeBuffer[0] = (byte)b;
        write(writeBuffer, 0, 1);
    }

    public void write(byte[] data, int offset, int count) throws IOException {
        int bytesWritten = 0;
        while (!isAborted() && bytesWritten < count) {
            int bytesWrittenNow = device.write(data, offset + bytesWritten, count - bytesWritten);
            // A short write is logged, and the next round resumes at offset + bytesWritten; e.g.
            // if 6 of 10 bytes are accepted, the next call sends the remaining 4.
            if (bytesWrittenNow != count - bytesWritten) {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning("Not all " + (count - bytesWritten) + " bytes written for FTDI device stream: " + bytesWrittenNow);
                }
            }
            bytesWritten += bytesWrittenNow;
        }
    }

    public void flush() {
    }

    private boolean isAborted() {
        return device.isClosed();
    }

    public void close() throws IOException {
        device.close();
    }
}
