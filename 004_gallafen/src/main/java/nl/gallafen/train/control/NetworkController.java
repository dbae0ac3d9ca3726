package nl.gallafen.train.control;

import java.io.IOException;
import java.net.InetAddress;

import nl.gallafen.train.model.ControlHandler;

/**
 * This interface controller sends messages over a network. Before connecting, the host and the
 * connection parameters must be set.
 */
public abstract class NetworkController extends BaseController {
    public static final int DEFAULT_BUFFER_SIZE = 1024;

    private Host connection;
    private int timeout;
    private int retries;
    private int port;
    private final int bufferSize;

    /**
     * Constructor.
     *
     * @param connection The control handler for this interface.
     * @param timeout    The time to wait for input.
     * @param retries    The number of times that an attempt to send or receive the next message
     *                   is made before giving up.
     * @param port       The port number to which to connect.
     */
    protected NetworkController(ControlHandler connection, int timeout, int retries, int port) {
        this(connection, DEFAULT_BUFFER_SIZE, timeout, retries, port);
    }

    /**
     * Constructor.
     *
     * @param connection The control handler for this interface.
     * @param bufferSize The buffer size.
     * @param timeout    The time to wait for input.
     * @param retries    The number of times that an attempt to send or receive the next message
     *                   is made before giving up.
     * @param port       The port number to which to connect.
     */
    protected NetworkController(ControlHandler connection, int bufferSize, int timeout, int retries, int port) {
        super(connection);
        this.bufferSize = bufferSize;
        this.timeout = timeout;
        this.retries = retries;
        this.port = port;
    }

    /**
     * Retrieves the buffer size used by this interface.
     *
     * @return The buffer size.
     */
    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * Getter for the connection host field.
     *
     * @return The connection host.
     */
    public synchronized Host getHost() {
        return connection;
    }

    /**
     * Getter for the connection timeout field
     *
     * @return The timeout in milliseconds.
     */
    public synchronized int getTimeout() {
        return timeout;
    }

    /**
     * Getter for the number of retries (send/receive attempts).
     *
     * @return The number of retries.
     */
    public synchronized int getRetries() {
        return retries;
    }

    /**
     * Getter for the connection port number field
     *
     * @return The port number to connect to.
     */
    public synchronized int getPort() {
        return port;
    }

    /**
     * Sets the connection settings for the next connection.
     *
     * @param connection The connection host.
     * @param timeout    The time to wait for input.
     * @param retries    The number of times that an attempt to send or receive the next message
     *                   is made before giving up.
     * @param port       The port number to connect to.
     */
    public synchronized void setConnection(Host connection, int timeout, int retries, int port) {
        this.connection = connection;
        this.timeout = timeout;
        this.retries = retries;
        this.port = port;
    }

    @Override
    public void reconnect() throws IOException {
        // An online connection is dropped first so that connect() always starts from scratch.
        if (isOnline()) {
            disconnect();
        }
        connect();
        // The superclass reconnect runs only after the new controller has been set.
        super.reconnect();
    }

    @Override
    public void disconnect() throws IOException {
        // The value passed is true when the connection is already closed and false while it is
        // open.
        setConnected(!isOpen());
    }

    @Override
    public void setConnected(boolean connected) throws IOException {
        try {
            super.setConnected(connected);
        } finally {
            // Streams are closed even if the superclass throws.
            closeStreams();
        }
    }

    /**
     * Determines if the connection is open.
     *
     * @return <code>true</code> when the connection is open; <code>false</code> otherwise.
     */
    protected abstract boolean isOpen();

    /**
     * Checks that the host can be reached and then creates the controller for this connection.
     *
     * @throws IOException When the connection cannot be established.
     */
    private void connect() throws IOException {
        final Host host = getHost();
        final int port = getPort();
        if (host == null) {
            throw new IOException("No network address specified");
        }
        final InetAddress address = host.getAddress();
        // InetAddress.isReachable takes a timeout in milliseconds, so the port number is used here
        // as that timeout.
        if (!address.isReachable(port)) {
            throw new IOException("Could not reach network address: " + host.getName());
        }
        // The controller is replaced only after both checks pass; a failed check leaves the old
        // one in place.
        setController(createController(address, getBufferSize()));
    }

    /**
     * Creates the controller using the network socket.
     *
     * @param address The IP address of the host.
     * @param bufferSize The buffer size to use.
     *
     * @return The controller.
     * @throws IOException When the creation of the sockets failed.
     */
    protected abstract Request createController(InetAddress address, int bufferSize) throws IOException;

    /** Closes the socket and the streams after a disconnect. */
    protected abstract void closeStreams();
}
