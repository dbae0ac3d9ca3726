package nl.gallafen.train.bidib;

import java.net.Socket;

import nl.gallafen.train.accessory.net.Connection;
import nl.gallafen.train.accessory.net.MessageProcessor;
import nl.gallafen.train.accessory.net.ProcessingServer;
import nl.gallafen.train.accessory.net.ProtocolType;
import nl.gallafen.train.model.Layout;

/**
 * Accepts socket connections that exchange BiDiB frames with byte stuffing.
 * 
 * <p>Each accepted socket is handled by a {@link SerialConnection}.
 */
public final class SerialTransport extends ProcessingServer implements BidibTransport {

    /**
     * Constructs a SerialTransport listening to the default port.
     *
     * @param layout this server belongs to
     * @param processor to handle all incoming messages
     */
    public SerialTransport(final Layout layout, final MessageProcessor processor) {
        this(layout, DEFAULT_PORT, processor);
    }

    /**
     * Constructs a SerialTransport listening to a specific port.
     *
     * @param layout this server belongs to
     * @param port to listen to
     * @param processor to handle all incoming messages
     */
    public SerialTransport(final Layout layout, final int port, final MessageProcessor processor) {
        super(layout, port, processor);
    }

    @Override
    public final String getName() {
        return "BiDiB";
    }

    @Override
    public ProtocolType getType() {
        return ProtocolType.BIDIB;
    }

    protected final SerialConnection newConnection(final Socket s) {
        return new SerialConnection(this, s);
    }

    @Override
    protected Connection createConnection(final Socket s) {
        return newConnection(s);
    }

    @Override
    public void deliver(final Response msg) {
        super.broadcast(msg);
    }
}
