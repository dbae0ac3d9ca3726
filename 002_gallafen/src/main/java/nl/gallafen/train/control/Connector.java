package nl.gallafen.train.control;

import java.io.Closeable;
import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.communication.network.HostAndPort;

/**
 * Opens and closes the connection of an interface, for the kind of connection it is reached
 * through.
 */
public abstract class Connector {

    private static final Logger LOG = Logger.getLogger(Connector.class.getName());

    private Closeable opened;

    public abstract ConnectionType2 getType();

    public synchronized boolean isConnected() {
        return opened != null;
    }

    /**
     * Opens the connection to the address and with the timeouts that the interface names.
     */
    public abstract Connection connect(Describable request) throws IOException;

    /**
     * Keeps what connect opened, once the connection on it is made, so that close can reach it.
     */
    protected synchronized void setOpened(Closeable opened) {
        this.opened = opened;
    }

    /**
     * What was opened is taken and cleared under the lock, so two concurrent close calls close it
     * only once, and the close itself runs outside the lock.
     */
    public void close() throws IOException {
        Closeable current;
        synchronized (this) {
            current = opened;
            opened = null;
        }
        if (current != null) {
            current.close();
            LOG.fine(getType() + " connection closed");
        }
    }

    /**
     * Splits "host:port" into its host and port.
     *
     * @throws IOException when no address is given or its port is no number
     */
    protected static HostAndPort parseHostAndPort(String address) throws IOException {
        if (address == null || address.isEmpty()) {
            throw new IOException("No network address specified");
        }
        try {
            return HostAndPort.parse(address);
        } catch (NumberFormatException e) {
            throw new IOException("Invalid network address: " + address, e);
        }
    }
}
