package nl.gallafen.communication.serial.port;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.NativeSerial;
import nl.gallafen.communication.serial.PortConfig;
import nl.gallafen.util.Clock;

/**
 * {@link PortConfig} implementation that delegates to {@link NativeSerial} to
 * talk to a real serial port.
 */
public final class NativeSerialPort extends PortConfig {

    private final NativeSerial nativeSerial;
    private final AtomicBoolean closed = new AtomicBoolean(true);
    private final AtomicBoolean released = new AtomicBoolean();

    /**
     * Create a new serial port based on an operating system file name.
     *
     * @param path  File name of the port.
     * @param type  Passed on to the port configuration.
     * @param index Passed on to the port configuration.
     */
    public NativeSerialPort(String path, String type, int index) {
        super(type, index);
        this.nativeSerial = NativeSerial.openPort(path);
    }

    /**
     * Get the name of this port.
     */
    public String getNativePortName() {
        return nativeSerial.getPortName();
    }

    @Override
    public boolean isOpen() {
        return !isClosed();
    }

    @Override
    public void open() {
        // The flow-control mode is read before configuring so the RTS step below matches what was
        // just applied.
        FlowControl lastFlowControl = getFlowControl();
        nativeSerial.configureParams(getDataBits2(), getStopBits2(), getParity2(), getFlowControl());
        nativeSerial.setBaudRate(getBaudRate());
        nativeSerial.setDataTerminalReady(true);
        // The closed flag is cleared only after configuration succeeds, so a failure during setup
        // leaves reads and writes rejected.
        closed.set(false);

        if (lastFlowControl.isRtsCts()) {
            // With RTS/CTS flow control, raise RTS and wait briefly.
            nativeSerial.setRequestToSend(true);
            Clock.sleepMillis(50L);
        }
    }

    @Override
    public OutputStream getOutputStream() {
        // Each call returns a new stream over the same port; closing any stream closes the port.
        return new NativeSerialOutput(this);
    }

    @Override
    public InputStream getInputStream() {
        return new NativeSerialInput(this);
    }

    /**
     * Is the port closed and should you no longer read.
     */
    public boolean isClosed() {
        return closed.get();
    }

    @Override
    public void close() {
        // compareAndSet makes close idempotent and thread-safe: only the first caller closes the
        // native port, later calls do nothing.
        closed.set(true);
        if (released.compareAndSet(false, true)) {
            nativeSerial.closePort();
        }
    }

    /**
     * ClosedPortException is a checked EOFException; SneakyThrows lets it escape methods that
     * declare no IOException.
     */
    @SneakyThrows
    private void throwIfClosed() {
        if (isClosed()) {
            throw new ClosedPortException(getNativePortName());
        }
    }

    /**
     * Write {@code length} bytes from {@code b} starting at {@code offset}.
     */
    public int writeBytes(byte[] b, int offset, int length) {
        // Writing after close throws ClosedPortException instead of reaching the native port.
        throwIfClosed();
        return nativeSerial.writeBytes(b, offset, length);
    }

    /**
     * Block until all output data is sent.
     */
    public void flush() {
        // Unlike reads and writes, flush does not check the closed flag.
        nativeSerial.drainOutput();
    }

    /**
     * Number of bytes of input data that are immediately available. This may be
     * less than the number requested from {@link #readBytes}.
     */
    public int available() {
        throwIfClosed();
        return nativeSerial.bytesAvailable();
    }

    /**
     * Read up to {@code length} bytes and place them in {@code b} starting at
     * {@code offset}.
     */
    public int readBytes(byte[] b, int offset, int length) {
        // Reading after close throws ClosedPortException, which callers see as end of stream.
        throwIfClosed();
        return nativeSerial.readBytes(b, offset, length);
    }
}
