package nl.gallafen.train.control;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.logging.Logger;

import nl.gallafen.io.BufferedDatagramOutputStream;
import nl.gallafen.io.MulticastDatagramInputStream;
import nl.gallafen.io.NetworkInterfaceInfo;
import nl.gallafen.train.model.ControlHandler;

/**
 * A controller that connects to its interface over multicast UDP.
 * 
 */
public abstract class UdpConnection extends BaseController {
    /**
     * The default receive buffer size.
     */
    public static final int defaultBufferSize = 1024;
    /**
     * The logger is keyed to the NetworkController class name, so its output and level settings
     * follow that logger, not this class.
     */
    private static Logger logger = Logger.getLogger(NetworkController.class.getName()); 
    /**
     * The multicast address.
     */
    private Host address;
    /**
     * The network interface to be used.
     */
    private NetworkInterfaceInfo networkInterface;
    /**
     * The port number on which to listen.
     */
    private int port;
    /**
     * The time-out for protocol requests.
     */
    private int timeout;

    private final int bufferSize;
    private final boolean ackEnabled;

 
    /**
     * The outgoing packet stream.
     */
    private OutputStream sendSocket;
    /**
     * The incoming packet stream.
     */
    private InputStream receiveSocket;
    /**
     * Creates an unconnected instance.
     * 
     * @param controlHandler
     *            the context
     */
    protected UdpConnection(ControlHandler controlHandler, int port, int timeout) {
        // Uses the default receive buffer size, enables acknowledgement and starts with no
        // multicast address, so configure must supply one before reconnect.
        this(controlHandler, defaultBufferSize, true, port, timeout,  null);
    }

    /**
     * Creates an unconnected instance.
     * 
     * @param context
     *            the context
     */
    protected UdpConnection(ControlHandler context, int bufferSize, boolean ackEnabled, int port, int timeout, String defaultAddress) {
        super(context);
        this.bufferSize = bufferSize;
        this.ackEnabled = ackEnabled;
        // An unparsable default address is only logged; the address stays null and openSockets
        // then fails with an IOException.
        if (defaultAddress != null) {
            try {
                this.address = Host.byName(defaultAddress);
            }
            catch (UnknownHostException t) {
                logger.warning("Could not create default address " + defaultAddress);
            }
        }
        this.port = port;
        this.timeout = timeout;
    }

  /**
     * Returns the address of the network interface.
     * 
     * @return an address
     */
    public synchronized Host getControlTypesField() {
        return address;
    }

    public synchronized NetworkInterfaceInfo getNetworkInterface() {
        return networkInterface;
    }

    /**
     * Returns the port that listens to data coming back from the interface.
     * 
     * @return a port number
     */
    public synchronized int getPort() {
        return port;
    }

    /**
     * Returns the maximum allowed time between a command
     * and the corresponding reply from the interface.
     * 
     * @return a positive time-out, in milliseconds
     */
    public synchronized int getTimeout() {
        return timeout;
    }

    /**
     * Sets the parameters to be used to connect to the interface. Note
     * that the new settings will only take effect after the interface is
     * (re)connected.
     * 
     * @param networkAddress the network address
     * @param iface the optional network interface
     * @param port the port number on which to listen
     * @param timeout the expected time-out in milliseconds
     * 
     * @see #reconnect()
     */
    public synchronized void configure(
            Host networkAddress,
            NetworkInterfaceInfo iface,
            int port, int timeout) {
        address = networkAddress;
        networkInterface = iface;
        this.port = port;
        this.timeout = timeout;
    }

    // Protocol ----------------------------------------
    @Override
    public void reconnect() throws IOException {
        // An online instance is torn down first, so a reconnect never leaves an older session or
        // its sockets open.
        if (isOnline()) {
            disconnect();
        }
        // The sockets and the new session must exist before the base reconnect runs, because the
        // base class only starts a current controller.
        openSockets();
        super.reconnect();
    }

    @Override
    public void disconnect() throws IOException {
        // Passes true (abort) when no sockets are open and false (orderly stop) while both are
        // open.
        setConnected(!isConnected());
        
    }

    @Override
    public void setConnected(boolean b) throws IOException {
        // The sockets are closed in the finally block, so they are released even if stopping the
        // session throws.
        try {
            super.setConnected(b);
        } finally {
            closeSockets();
        }
    }

    /**
     * Both streams must be set; a half-open pair counts as not connected.
     */
    public synchronized boolean isConnected() {
        return receiveSocket != null && sendSocket != null;
    }

    private void openSockets() throws IOException {
        // The settings are read through their synchronized getters once, so a concurrent configure
        // cannot mix old and new values within one open.
        Host host = getControlTypesField();
        NetworkInterfaceInfo iface = getNetworkInterface();
        int port = getPort();
 
        if (host == null) {
            throw new IOException("No network address specified");
        }
        // This socket serves only as the send side; the receive stream opens its own multicast
        // endpoint on the same address and port.
        MulticastSocket datagramSocket = new MulticastSocket();
        InetAddress address = host.getAddress();
        BufferedDatagramOutputStream sendS;
        MulticastDatagramInputStream receiveS;
        try {
            if (iface != null) {
                datagramSocket.setNetworkInterface(iface.getNetworkInterface());
            }
            sendS = new BufferedDatagramOutputStream(datagramSocket, address, port, bufferSize);
            receiveS = new MulticastDatagramInputStream(address, iface, port, bufferSize, ackEnabled);
        } catch (Throwable t) {
            datagramSocket.close();
            throw t;
        }
        Connection connectionD = Connection.wrap(sendS, receiveS);
        // Both fields are published under one lock, so isConnected never sees only one of them
        // set.
        synchronized (this) {
            sendSocket = sendS;
            receiveSocket = receiveS;
        }
        // Installing the session publishes the ONLINE change; it runs after the fields are set so
        // listeners already see open streams.
        setController(createSession(connectionD));
    }

    private synchronized void closeSockets() throws IOException {
        try {
            closeSendSocket();
        } finally {
            closeReceiveSocket();
        }
    }

    private synchronized void closeSendSocket() throws IOException {
        if (sendSocket != null) {
            sendSocket.close();
            sendSocket = null;
            logger.fine("Send socket closed");
        }
    }

    private synchronized void closeReceiveSocket() throws IOException {
        if (receiveSocket != null) {
            receiveSocket.close();
            receiveSocket = null;
            logger.fine("Receive socket closed");
        }
    }

    protected abstract Request createSession(Connection connection);
}
