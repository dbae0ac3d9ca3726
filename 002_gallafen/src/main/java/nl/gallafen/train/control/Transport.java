package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.communication.iface.DatagramService;

/**
 * The channel of an interface. Each session gets a fresh connection to the serial port, or to the
 * host and port, that its driver's service names; close ends it again.
 */
public final class Transport {

    private final ControllerType type;
    private final Connector connector;
    private volatile boolean closing;

    public Transport(ControllerType type) {
        this.type = type;
        switch (type.getConnectionType()) {
            case SERIAL:
                connector = new SerialConnector();
                break;
            case DATAGRAM:
                connector = new DatagramConnector();
                break;
            default:
                connector = new SocketConnector();
        }
    }

    /**
     * Opens the connection for a session of the given driver. A type that needs no connection
     * gets none.
     *
     * @throws IOException when the port or host can't be reached, or no connector serves the type
     */
    public synchronized Connection getSetting(AbstractInterface layout) throws IOException {
        closing = false;
        if (type.getConnectionType() == ConnectionType2.NONE) {
            return null;
        }
        if (type.getConnectionType() != connector.getType()
                || connector.getType() != ConnectionType2.SERIAL && !(layout.getHardware() instanceof DatagramService)) {
            throw new IOException("No network address for " + type.getDisplayName());
        }
        return connector.connect(layout);
    }

    /**
     * @return true from the moment close starts until a new connection is opened
     */
    public boolean isClosing() {
        return closing;
    }

    public synchronized void close() throws IOException {
        closing = true;
        connector.close();
    }
}
