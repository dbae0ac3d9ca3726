package nl.gallafen.train.control;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.logging.Logger;

import nl.gallafen.train.model.ControlHandler;

/**
 * A controller that communicates over a network socket.
 */
public abstract class SocketConnection extends BaseController {

    /** Default buffer size. */
    public static final int DEFAULT_BUFFER_SIZE2 = 1024;

    /** Logging. */
    private static Logger logger = Logger
	    .getLogger(SocketConnection.class.getName());

    /** Send buffer size. */
    private final int sendBufferSize;
    /** Receive buffer size. */
    private final int receiveBufferSize;
    /** Network address. */
    private Host address;
    /** Network port. */
    private int port;
    /** The socket timeout. */
    private int timeout = 2000;
    /** Socket that is the base for the stream. */
    private Socket socket;

    /**
     * Creates a connection to a network socket with default buffer sizes. The
     * address needs to be set using the <code>configure<code> method.
     *
     * @param system The send and receive sinks to receive changes from the
     * controller.
     * @param port The network port.
     */
    protected SocketConnection(ControlHandler system, int port) {
	// Both buffers get the default of 1024 bytes, and the address stays null until configure is
	// called.
	this(system, DEFAULT_BUFFER_SIZE2, DEFAULT_BUFFER_SIZE2, port, null);
    }

    /**
     * Creates a connection to a network socket. The network address, port and
     * timeout can be set using the <code>configure<code> method.
     *
     * @param system The send and receive sinks to receive changes from the
     * controller.
     * @param sendBufferSize The send buffer size.
     * @param receiveBufferSize The receive buffer size.
     * @param port The network port.
     * @param address The network address.
     */
    protected SocketConnection(ControlHandler system, int sendBufferSize,
	    int receiveBufferSize, int port, Host address) {
	super(system);
	this.sendBufferSize = sendBufferSize;
	this.receiveBufferSize = receiveBufferSize;
	this.port = port;
	this.address = address;
    }

    /**
     * Returns the network address.
     *
     * @return The network address.
     */
    public synchronized Host getControlTypesField() {
	return address;
    }

    /**
     * Returns the network port.
     *
     * @return The network port.
     */
    public synchronized int getPort() {
	return port;
    }

    /**
     * Returns the network socket timeout.
     *
     * @return The network timeout.
     */
    public int getTimeout() {
	// Unlike the address and port getters this one is not synchronized, so it may read a timeout
	// that is older than one just set by configure.
	return timeout;
    }

    /**
     * Configures the connection.
     *
     * @param address The network address.
     * @param port The network port.
     * @param timeout The socket timeout in milliseconds.
     */
    public synchronized void configure(Host address, int port, int timeout) {
	// Address, port and timeout are replaced together under the lock, and take effect on the next
	// reconnect.
	this.address = address;
	this.port = port;
	this.timeout = timeout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reconnect() throws IOException {
	// An existing connection is dropped first, so a reconnect never leaves two sockets open.
	if (isOnline()) {
	    disconnect();
	}
	// The socket must be open and the session installed before the base reconnect runs.
	connectSocket();

	super.reconnect();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void disconnect() throws IOException {
	// This passes the inverse of the current state, so it asks for true when no socket is present.
	setConnected(!isConnected());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setConnected(boolean connected) throws IOException {
	// The socket is closed even when the base class throws, so a failed state change cannot leak
	// it.
	try {
	    super.setConnected(connected);
	} finally {
	    // make sure socket is closed
	    closeSocket();
	}
    }

    /**
     * Creates a session based on a byte stream.
     *
     * @param connection The byte stream to send and receive data.
     * @return A session to control the communication.
     */
    protected abstract Request createSession(Connection connection);

    /**
     * Returns the connection status. Getter for synchronization.
     *
     * @return <code>true</code> if there is a connection with the network port
     * @see #setConnected(boolean)
     */
    public synchronized boolean isConnected() {
	// Being connected means only that a socket is held, not that the peer still answers.
	return socket != null;
    }

    /**
     * Connects to an address/port (e.g. Ethernet).
     *
     * @throws IOException when connection could not be made
     */
    private void connectSocket() throws IOException {

	// Address and timeout are read once through the getters, so a configure call during connecting
	// does not mix two settings.
	Host address = getControlTypesField();
	int timeout = getTimeout();

	// Without configure or a constructor address, connecting fails at once instead of trying the
	// network.
	if (address == null) {
	    throw new IOException("No network address specified");
	}

	InetAddress inet = address.getAddress();
	Socket socket = null;
	try {
	    InetSocketAddress inetAddress = new InetSocketAddress(inet,
		    getPort());
	    socket = new Socket();
	    // The timeout is in milliseconds, and zero lets the connect wait without limit.
	    socket.connect(inetAddress, timeout);
	} catch (IOException e) {
	    // The original cause is dropped, and only the host name is reported.
	    if (socket != null) {
		socket.close();
	    }
	    throw new IOException("Could not reach network address: "
		    + address.getName());
	}
	Connection channel;
	Request controller;
	boolean opened = false;
	try {
	    channel = Connection.openSocket(socket,
		    this.sendBufferSize, this.receiveBufferSize);
	    controller = createSession(channel);
	    opened = true;
	} finally {
	    if (!opened) {
		socket.close();
	    }
	}
	// Only the field assignment needs the lock; the slow connect above runs outside it.
	synchronized (this) {
	    this.socket = socket;
	}
	// The session is installed only after the socket field is set, so isConnected is already true
	// when it is.
	setController(controller);
    }

    /**
     * Closes the socket if it is open.
     *
     * @throws IOException when the socket could not be closed
     */
    private synchronized void closeSocket() throws IOException {
	if (this.socket != null) {
	    this.socket.close();
	    this.socket = null;
	    logger.fine("Socket closed");
	}
    }

    
}
