package nl.gallafen.train.control;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import nl.gallafen.communication.iface.DatagramService;
import nl.gallafen.communication.iface.Service;

/**
 * The network channel of an interface. Each session gets a fresh connection to the host and port
 * that its driver's service names; close ends it again.
 */
public final class Transport {

    private static final int BUFFER_SIZE = 1024;

    private final ControllerType type;
    private Socket socket;
    private volatile boolean closing;

    public Transport(ControllerType type) {
        this.type = type;
    }

    /**
     * Opens the connection for a session of the given driver. A type that needs no connection
     * gets none.
     *
     * @throws IOException when the host can't be reached or the type isn't reached over a socket
     */
    public synchronized Connection getSetting(AbstractInterface layout) throws IOException {
        closing = false;
        if (type.getConnectionType() == ConnectionType2.NONE) {
            return null;
        }
        Service service = layout.getHardware();
        if (type.getConnectionType() != ConnectionType2.SOCKET || !(service instanceof DatagramService)) {
            throw new IOException("No network address for " + type.getDisplayName());
        }
        DatagramService address = (DatagramService) service;
        Socket opened = new Socket();
        try {
            opened.connect(new InetSocketAddress(address.getName(), address.getPort()), type.getDefaultTimeout());
        } catch (IOException e) {
            opened.close();
            throw new IOException("Could not reach network address: " + address.getName(), e);
        }
        socket = opened;
        return Connection.openSocket(opened, BUFFER_SIZE, BUFFER_SIZE);
    }

    /**
     * @return true from the moment close starts until a new connection is opened
     */
    public boolean isClosing() {
        return closing;
    }

    public synchronized void close() throws IOException {
        closing = true;
        Socket current = socket;
        socket = null;
        if (current != null) {
            current.close();
        }
    }
}
