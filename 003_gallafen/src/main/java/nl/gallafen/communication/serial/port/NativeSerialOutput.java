package nl.gallafen.communication.serial.port;

/**
 * {@link java.io.OutputStream} implementation that delegates to
 * {@link NativeSerialPort}.
 */
public final class NativeSerialOutput extends PortOutputStream {

    private final NativeSerialPort port;

    /**
     * Create a new stream based on a port.
     */
    public NativeSerialOutput(NativeSerialPort port) {
        // The stream holds no state of its own, so writes share the port's closed flag.
        this.port = port;
    }

    @Override
    protected int writeBytes(byte[] b, int offset, int length) {
        return port.writeBytes(b, offset, length);
    }

    @Override
    public void flush() {
        port.flush();
    }

    @Override
    public void close() {
        // Closing this stream closes the whole port, including any input stream on it.
        port.close();
    }
}
