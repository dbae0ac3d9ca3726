/*
 * Writes bytes straight to a Serialio port. After close, writes and flushes are silently dropped
 * instead of throwing.
 */
package nl.gallafen.communication.serial.local;

import Serialio.SerialPort;

import java.io.OutputStream;

public final class SerialOutputStream extends OutputStream {

    private final SerialPort port;
    private volatile boolean closed;

    public SerialOutputStream(SerialPort port) {
        this.port = port;
    }

    @Override
    public void write(int b) {
        if (closed) return;
        port.putByte((byte)b);
    }

    @Override
    public void write(byte[] b) {
        if (closed) return;
        port.putData(b, 0, b.length);
    }

    @Override
    public void write(byte[] buffer, int off, int len) {
        if (closed) return;
        port.putData(buffer, off, len);
    }

    @Override
    public void flush() {
        if (closed) return;
        // Flushing waits for the port's transmit buffer to drain.
        port.txDrain();
    }

    @Override
    public void close() {
        // Only the first call closes the port.
        if (!closed) {
            closed = true;
            port.close();
        }
    }

}
