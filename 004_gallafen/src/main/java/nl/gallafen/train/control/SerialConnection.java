package nl.gallafen.train.control;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.logging.Logger;

import nl.gallafen.serial.OpenPort;
import nl.gallafen.serial.PortManager;
import nl.gallafen.serial.PortManagerLoader;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.model.ControlHandler;

/**
 * A controller that connects to its interface over a serial port.
 * 
 */
public abstract class SerialConnection extends BaseController {
    /**
     * The default serial buffer size.
     */
    public static final int DEFAULT_BUFFER_SIZE3 = 1024;

    /**
     * Settings are volatile so that they are visible across threads; they take effect only at the
     * next open.
     */
    private static Logger logger = Logger.getLogger(SerialConnection.class.getName());
    /**
     * The maximum allowed time between command and server 
     * reply.
     */
    private volatile int timeout = 2000;
    /**
     * The serial configuration.
     */
    private volatile PortSettings serialConfig;

    private final int bufferSize;
    /**
     * The (opened) serial port in use.
     */
    private OpenPort serialPort;
    private final PortManager portFactory;
    private final Set options;

    /**
     * Creates an unconnected instance.
     * 
     * @param context
     *            the context
     */
    protected SerialConnection(ControlHandler context, PortSettings config, PortSetting... settings) {
        // Uses the default buffer size of 1024 bytes.
        this(context, DEFAULT_BUFFER_SIZE3, config, settings);
    }

    /**
     * Creates an unconnected instance.
     * 
     * @param context
     *            the context
     */
    protected SerialConnection(ControlHandler context, int bufferSize, PortSettings config, PortSetting... settings) {
        super(context);
        this.bufferSize = bufferSize;
        this.serialConfig = config;
        // May yield null when no port manager is available; openSerialPort then throws an
        // IOException.
        this.portFactory = PortManagerLoader.getPortManager();
        // Duplicate settings collapse in the set; the stored view cannot be modified.
        EnumSet set = EnumSet.noneOf(PortSetting.class);
        for (PortSetting control : settings) {
            set.add(control);
        }
        this.options = Collections.unmodifiableSet(set);
    }

    /**
     * Returns the maximum allowed time between a reception of a command
     * and the corresponding reply from the interface.
     * 
     * @return a positive time-out, in milliseconds
     */
    public int getControlTypesField() {
        return timeout;
    }

    /**
     * Sets the maximum allowed time between a command from
     * the interface and the reply.  After changing
     * this value, the interface must be reconnected.
     * 
     * @param timeout the new time-out in milliseconds
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns the serial port options that determine how the protocol works.
     * 
     * @return an unmodifiable set of {@link PortSetting} options
     */
    public Set getOptions() {
        return options;
    }

    /**
     * Returns the serial configuration currently in use for connection
     * to the interface (given one is selected).
     * 
     * @return a serial configuration (which may or may not represent
     * a valid configuration)
     */
    public PortSettings getSerialConfig() {
        return serialConfig;
    }

    /**
     * Sets the serial configuration. After setting this value, the interface
     * needs reconnection to take effect.
     * 
     * @param value a serial configuration (which may or may not represent
     * a valid configuration)
     */
    public void setSerialConfig(PortSettings value) {
        this.serialConfig = value;
    }

    private synchronized OpenPort currentPort() {
        return this.serialPort;
    }

    // --------------------- Protocol --------------------
    @Override
    public void reconnect() throws IOException {
        if (isOnline()) {
            disconnect();
        }
        openSerialPort();
        super.reconnect();
    }

    @Override
    public void disconnect() throws IOException {
        OpenPort currentPort = currentPort();
        // Aborts when there is no port or CTS is not asserted; it stops in an orderly way only
        // while CTS is asserted.
        setConnected(currentPort == null || ! currentPort.isCtsAsserted());
    }

    @Override
    public void setConnected(boolean force) throws IOException{
        try {
            super.setConnected(force);
        } finally {
            // The port is released in the finally block, even if stopping the session throws.
            closeSerialPort();
        }
    }

    protected abstract Request createSession(Connection connection);
 
    private void openSerialPort() throws IOException {
        if (portFactory == null) {
            throw new IOException("No serial port extension for Java installed");
        }
        PortSettings config = getSerialConfig();
        // The current timeout is passed when the port is opened, which is why a timeout change
        // needs a reconnect. A null configuration throws a NullPointerException here.
        OpenPort port = portFactory.openPort(config.getPortName(), config.getType(), getInterfaceType().name(),getControlTypesField());
        boolean stored = false;
        try {
        port.configure(config.getBaudRate(), config.getDataBits(), config.getStopBits(),
            config.getParity(), config.getFlowControl());
        port.flush();
        // The output side is sized with the UDP default of 1024; the input side uses this
        // instance's buffer size.
        Connection connection = Connection.openSerial(port, bufferSize, UdpConnection.defaultBufferSize);
        setController(createSession(connection));
        // The port field is set only after the session is installed.
        synchronized (this) {
            serialPort = port;
        }
        stored = true;
        } finally {
            if (!stored) {
                port.close();
            }
        }
    }

    protected void closeSerialPort() throws IOException {
        OpenPort port;
        // The field is taken and cleared under the lock, so only one caller ever handles a given
        // port.
        synchronized (this) {
             port = serialPort;
             serialPort = null;
        }
        if (port != null) {
            port.close();
        }
    }
}
