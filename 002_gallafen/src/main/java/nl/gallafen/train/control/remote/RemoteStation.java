package nl.gallafen.train.control.remote;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Logger;

import nl.gallafen.train.loconet.CommandStation;
import nl.gallafen.train.model.TrainContext;

/**
 * A client of the network server: the server hands it the packets the client sends, and the
 * station answers through the server to the client's address and port.
 */
public abstract class RemoteStation {

    protected static final Logger LOG = Logger.getLogger(RemoteStation.class.getName());

    /**
     * The server the clients are connected to.
     */
    public interface StationInterface {

        /**
         * @return the model the clients drive
         */
        TrainContext getBus();

        /**
         * @return what switches the track power for the clients
         */
        CommandStation getTrackPower();

        /**
         * Sends the first length bytes of data to the client at the address and port.
         */
        void send(byte[] data, int length, InetAddress address, int port) throws IOException;
    }

    private final StationInterface bus;
    private final InetAddress address;
    private final int port;
    private final int bufferSize;
    private byte[] buffer;

    protected RemoteStation(StationInterface bus, InetAddress address, int port, int bufferSize) {
        this.bus = bus;
        this.address = address;
        this.port = port;
        this.bufferSize = bufferSize;
    }

    public final InetAddress getAddress() {
        return address;
    }

    public final int getPort() {
        return port;
    }

    /**
     * @return what switches the track power for the client
     */
    protected final CommandStation getTrackPower() {
        return bus.getTrackPower();
    }

    /**
     * @return a fresh buffer for the next packet; {@link #sendBuffer(int)} sends it
     */
    protected final byte[] newBuffer() {
        buffer = new byte[bufferSize];
        return buffer;
    }

    /**
     * Sends the first length bytes of the buffer last given by {@link #newBuffer()} to the client.
     */
    protected final void sendBuffer(int length) {
        try {
            bus.send(buffer, length, address, port);
        } catch (IOException e) {
            LOG.warning("Could not send to " + address + ":" + port + ": " + e);
        }
    }

    /**
     * The client logs off: drops what it controlled.
     */
    public abstract void logoff();

    /**
     * Handles a packet of the client.
     *
     * @param data the bytes received
     * @param size the number of bytes received
     * @return false when the packet was malformed
     */
    public abstract boolean parseMessage(byte[] data, int size);
}
