package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.communication.network.HostAndPort;

/**
 * Opens and closes the connection of an interface, for the kind of connection it is reached
 * through.
 */
public abstract class Connector {

    public abstract ConnectionType2 getType();

    public abstract boolean isConnected();

    /**
     * Opens the connection to the address and with the timeouts that the interface names.
     */
    public abstract Connection connect(Describable request) throws IOException;

    public abstract void close() throws IOException;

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
