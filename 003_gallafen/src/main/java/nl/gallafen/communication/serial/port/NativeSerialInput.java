package nl.gallafen.communication.serial.port;

/**
 * {@link java.io.InputStream} implementation that delegates to
 * {@link NativeSerialPort}.
 */
public final class NativeSerialInput extends PortInputStream {

    private final NativeSerialPort port;

    /**
     * Create a new stream based on a port.
     */
    public NativeSerialInput(NativeSerialPort port) {
        // The stream holds no state of its own, so all reads share the port's closed flag.
        this.port = port;
    }

    @Override
    public int available() {
        return port.available();
    }

    @Override
    protected int readBytes(byte[] b, int offset, int length) {
        return port.readBytes(b, offset, length);
    }

    @Override
    public void close() {
        // Closing this stream closes the whole port, including any output stream on it.
        port.close();
    }
}
