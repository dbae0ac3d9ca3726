/*
 * Presents a Serialio port as a blocking InputStream by polling the receive count until data
 * arrives or the stream is closed. available and both read methods synchronize on this stream, so
 * they never run at the same time.
 */
package nl.gallafen.communication.serial.local;

import Serialio.SerialPort;

import java.io.IOException;
import java.io.InputStream;

import nl.gallafen.communication.serial.port.ClosedPortException;

public final class SerialInputStream extends InputStream {

    private final SerialPort port;
    private volatile boolean closed;

    public SerialInputStream(SerialPort port) {
        this.port = port;
        // The receive timeout of 0 is set on the port itself and replaces any timeout set earlier.
        port.setTimeoutRx(0);
    }

    @Override
    public synchronized int available() {
        return port.rxReadyCount();
    }

    @Override
    public synchronized int read() throws IOException {
        // Blocks until at least one byte is ready. A closed stream or an interrupt gives -1, which
        // is reported as ClosedPortException.
        int count = waitForData();
        if (count < 0) throw new ClosedPortException(port.getName());
        return port.getByte();
    }

    @Override
    public synchronized int read(byte[] buffer, int off, int len) throws IOException {
        // A zero-length read returns 0 while the stream is open and -1 once it is closed.
        if (len == 0) return eofResult();
        int count = waitForData();
        if (count < 0) throw new ClosedPortException(port.getName());
        // Reads no more than both the ready count and the requested length allow.
        count = Math.min(count, len);
        count = port.getData(buffer, off, count);
        return count > 0 ? count : eofResult();
    }

    private synchronized int waitForData() {
        while (!closed) {
            int available = port.rxReadyCount();
            if (available > 0) return available;
            try {
                // Waits briefly between polls. close does not notify, so the loop notices closed
                // on its next check.
                wait(0, 100_000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before treating the interrupt like a closed port.
                Thread.currentThread().interrupt();
                return -1;
            }
        }
        return -1;
    }

    private int eofResult() {
        // EOF (-1) if closed, else not quite EOF (0)
        return closed ? -1 : 0;
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            port.close();
        }
    }
}
