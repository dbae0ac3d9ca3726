package nl.gallafen.communication.serial;

import lombok.SneakyThrows;
import nl.gallafen.communication.serial.port.AvailableDataException;
import nl.gallafen.communication.serial.port.ClearBuffersException;
import nl.gallafen.communication.serial.port.ClosePortException;
import nl.gallafen.communication.serial.port.ClosedPortException;
import nl.gallafen.communication.serial.port.PortInUseException;
import nl.gallafen.communication.serial.port.PortNotFoundException;
import nl.gallafen.communication.serial.port.SendBufferException;
import nl.gallafen.communication.serial.port.SerialPortException;
import nl.gallafen.util.OperatingSystem;
import nl.gallafen.util.Platform;

/**
 * Class for communication with serial ports through the native serial library.
 */
public final class NativeSerial {

    /**
     * Set once in the static initializer and never changed afterwards; false on operating systems
     * that are neither Windows nor Unix.
     */
    private static boolean loaded;

    // ********** CONSTRUCTOR AND BASIC PORT FUNCTIONS **********

    static {
        // The native library is only loaded on supported operating systems
        final OperatingSystem os = Platform.getInstance().getOsType();
        if (os.isWindows() || os.isUnix())
            loaded = Platform.loadNativeLibrary("serial");
        else
            loaded = false;
    }

    /** Check if the native serial library has been loaded.
     * @return true when native serial library has been loaded.
     */
    public static boolean isLoaded() {
        return NativeSerial.loaded;
    }

    /** Create a list of all serial ports available on this system.
     * @return Array of strings with the port names.
     */
    public static native String[] createPortList();

    /**
     * Returns a native handle, or -1 when the port is in use and -2 when it cannot be found;
     * openPort relies on these two codes.
     */
    static native long open(final String portString);

    native int close(long fd);

    native int available(long fd);

    /**
     * Returns the count of bytes read, or a negative value that readBytes reports as a closed
     * port.
     */
    native int read(long fd, byte buffer [], int bOffset, int bLength);

    native int write(long fd, byte buffer [], int bOffset, int bLength);

    native int setBaudrate(long fd, int speed);

    native int setParams(long fd, int data, int stop, int parity, int flow);

    native int drain(long fd);

    native int flush(long fd);

    /**
     * Returns a negative value on error, zero when the line is inactive and a positive value when
     * it is active.
     */
    native int isCts(long fd);

    native int isDcd(long fd);

    native int setDtr(long fd, boolean state);

    native int setRts(long fd, boolean state);

    /**
     * Open a serial port.
     *
     * @param portName name of the port to open.
     * @return the opened serial port.
     * @throws PortInUseException when the port is in use.
     * @throws PortNotFoundException when the port cannot be found.
     */
    @SneakyThrows
    public static NativeSerial openPort(final String portName) {
        // Any value other than -1 and -2 is taken as a valid handle, including other negative
        // values.
        final long handle = open(portName);
        // The exceptions are checked, and SneakyThrows lets them pass through without a throws
        // clause.
        if (handle == -1L)
            throw new PortInUseException(portName);
        if (handle == -2L)
            throw new PortNotFoundException(portName);
        return new NativeSerial(portName, handle);
    }

    private final String portName;
    /**
     * The handle is fixed for the lifetime of this object; after closePort the same handle is
     * still passed to every native call.
     */
    private final long handle;

    private NativeSerial(final String portName, final long handle) {
        this.portName = portName;
        this.handle = handle;
    }

    /**
     * Get the name of the serial port.
     * @return serial port name.
     */
    public String getPortName() {
        return this.portName;
    }

    /**
     * Set the baud rate.
     *
     * @param baudRate the baud rate of the serial connection.
     */
    @SneakyThrows
    public void setBaudRate(final BaudRate baudRate) {
        // The native layer receives the numeric rate, for example 19200 for B19200, not the enum's
        // position.
        if (setBaudrate(this.handle, baudRate.getOrdinal()) != 0)
            throw new SerialPortException(this.portName, "Could not set baudrate");
    }

    /**
     * Configure serial communication parameters.
     * <p>This method is used to set the number of data bits, stop bits, type of parity checking,
     * and type of handshaking to use as flow control.</p>
     *
     * @param dataBits Number of data bits.
     * @param stopBits Number of stop bits.
     * @param parity Type of parity checking to use.
     * @param flowCtrl Type of handshaking for flow control.
     */
    @SneakyThrows
    public void configureParams(
            final DataBits dataBits, final StopBits stopBits,
            final Parity parity, final FlowControl flowCtrl) {
        // The native layer receives numeric codes, for example 8, 1, 0 and 0 for D8, S1, NONE and
        // NONE.
        if (setParams(this.handle, dataBits.getOrdinal(), stopBits.getOrdinal(), parity.getOrdinal(), flowCtrl.getOrdinal()) != 0)
            throw new SerialPortException(this.portName, "Could not set parameters");
    }

    /**
     * Clear serial output buffer.
     */
    @SneakyThrows
    public void flushOutput() {
        if (flush(this.handle) != 0)
            throw new ClearBuffersException(this.portName);
    }

    /**
     * Write data in a buffer to an output stream.
     *
     * @param buffer Buffer to write data from.
     * @param offset Initial array offset.
     * @param length Number of bytes to write.
     * @return Number of bytes written.
     */
    @SneakyThrows
    public int writeBytes(final byte[] buffer, final int offset, final int length) {
        // A result of zero is returned to the caller as it is; only negative results are treated
        // as a closed port.
        final int result = write(this.handle, buffer, offset, length);
        if (result < 0)
            throw new ClosedPortException(this.portName);
        return result;
    }

    /**
     * Wait for output buffer to be drained by the operating system.
     */
    @SneakyThrows
    public void drainOutput() {
        if (drain(this.handle) != 0)
            throw new SendBufferException(this.portName);
    }

    /**
     * Query the number of bytes in the input buffer.
     *
     * @return Number of bytes available to read.
     */
    @SneakyThrows
    public int bytesAvailable() {
        final int result = available(this.handle);
        if (result < 0)
            throw new AvailableDataException(this.portName);
        return result;
    }

    /**
     * Read from input buffer.
     *
     * @param buffer Buffer to read into.
     * @param offset Initial array offset.
     * @param length Number of bytes to read.
     * @return Number of bytes read.
     */
    @SneakyThrows
    public int readBytes(final byte[] buffer, final int offset, final int length) {
        final int result = read(this.handle, buffer, offset, length);
        if (result < 0)
            throw new ClosedPortException(this.portName);
        return result;
    }

    /**
     * Close the serial port.
     */
    @SneakyThrows
    public void closePort() {
        // A close failure is reported as an exception, and the caller must not use this object
        // afterwards.
        if (close(this.handle) != 0)
            throw new ClosePortException(this.portName);
    }

    /**
     * Query Clear To Send line status.
     *
     * @return True if CTS is active, false if not.
     */
    @SneakyThrows
    public boolean isClearToSend() {
        final int result = isCts(this.handle);
        if (result < 0)
            throw new SerialPortException(this.portName, "CTS status could not be read");
        // Any positive value counts as active, not only 1.
        return result > 0;
    }

    /**
     * Query Data Carrier Detect line status.
     *
     * @return True if DCD (Data Carrier Detected) is active, false if not.
     */
    @SneakyThrows
    public boolean isCarrierDetected() {
        final int result = isDcd(this.handle);
        if (result < 0)
            throw new SerialPortException(this.portName, "DCD status could not be read");
        return result > 0;
    }

    /**
     * Configure Request To Send line status.
     *
     * @param active When true, RTS is activated, if false RTS is not active.
     */
    @SneakyThrows
    public void setRequestToSend(final boolean active) {
        // Only a negative result counts as failure here, while setBaudRate and configureParams
        // treat any non-zero result as failure.
        if (setRts(this.handle, active) < 0)
            throw new SerialPortException(this.portName, "RTS status could not be set");
    }

    /**
     * Configure Data Terminal Ready line status.
     *
     * @param active When true, DTR is activated, if false DTR is not active.
     */
    @SneakyThrows
    public void setDataTerminalReady(final boolean active) {
        if (setDtr(this.handle, active) < 0)
            throw new SerialPortException(this.portName, "DTR status could not be set");
    }
}
