package nl.gallafen.communication.serial;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of a serial port that keeps its settings until it is opened. A subclass opens and closes
 * the port itself and makes its streams; this class makes each stream once and hands out the
 * same one after that.
 */
public abstract class SerialPortBase implements SerialConnection {
    private final String device;
    private final int port;
    /**
     * Defaults are 19200 baud, 8 data bits, 1 stop bit, no parity and no flow control until
     * configure is called.
     */
    private volatile BaudRate baudRate = BaudRate.B19200;
    private volatile DataBits dataBits = DataBits.D8;
    private volatile StopBits stopBits = StopBits.S1;
    private volatile Parity parity = Parity.DEFAULT;
    private volatile FlowControl flowControl = FlowControl.DEFAULT;
    /**
     * Null means no initial byte is set.
     */
    private volatile Byte extraByte;
    private InputStream input;
    private OutputStream output;

    /**
     * @param device name of the device the port belongs to
     * @param port number of the port on the device
     */
    protected SerialPortBase(String device, int port) {
        this.device = device;
        this.port = port;
    }

    /**
     * Opens the port with the settings given by configure.
     */
    protected abstract void openPort();

    protected abstract void closePort();

    protected abstract boolean isPortOpen();

    protected abstract InputStream createInputStream();

    protected abstract OutputStream createOutputStream();

    @Override
    public String getPortName() {
        return device;
    }

    public int getPort() {
        return port;
    }

    @Override
    public BaudRate getBaudRate() {
        return baudRate;
    }

    public DataBits getDataBits() {
        return dataBits;
    }

    public StopBits getStopBits() {
        return stopBits;
    }

    public Parity getParity() {
        return parity;
    }

    @Override
    public DataBits getDataBits2() {
        return getDataBits();
    }

    @Override
    public StopBits getStopBits2() {
        return getStopBits();
    }

    @Override
    public Parity getParity2() {
        return getParity();
    }

    @Override
    public FlowControl getFlowControl() {
        return flowControl;
    }

    public Byte getExtraByte() {
        return extraByte;
    }

    @Override
    public void sendInitialByte(Byte value) {
        // Only the byte is stored here; a subclass that can send it does so when it opens.
        this.extraByte = value;
    }

    @Override
    public void configure(BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity,
            FlowControl flowControl) {
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
        this.flowControl = flowControl;
    }

    @Override
    public void open() {
        openPort();
    }

    @Override
    public boolean isOpen() {
        return isPortOpen();
    }

    @Override
    public void close() {
        closePort();
    }

    @Override
    public synchronized InputStream getInputStream() {
        if (input == null) {
            input = createInputStream();
        }
        return input;
    }

    @Override
    public synchronized OutputStream getOutputStream() {
        if (output == null) {
            output = createOutputStream();
        }
        return output;
    }
}
