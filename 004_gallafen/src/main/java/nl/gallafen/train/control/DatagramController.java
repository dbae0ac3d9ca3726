package nl.gallafen.train.control;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import nl.gallafen.io.DatagramOutputStream;
import nl.gallafen.io.UnicastDatagramInputStream;
import nl.gallafen.train.model.ControlHandler;

/**
 * This interface controller sends messages over the network using datagram packets.
 */
public abstract class DatagramController extends NetworkController {
    private static Logger logger = Logger.getLogger(DatagramController.class.getName());

    private final AtomicBoolean closed;

    /**
     * Constructor.
     *
     * @param connection The control handler for this interface.
     * @param bufferSize The buffer size governing input and output.
     * @param timeout    The time to wait for input.
     * @param retries    The number of times that an attempt to send or receive the next message
     *                   is made before giving up.
     * @param port       The port number to which to connect.
     */
    protected DatagramController(ControlHandler connection, int bufferSize, int timeout, int retries, int port) {
        super(connection, bufferSize, timeout, retries, port);
        this.closed = new AtomicBoolean();
    }

    @Override
    protected boolean isOpen() {
        return !closed.get();
    }

    /** Closes the streams. */
    @Override
    protected void closeStreams() {
        // getAndSet(true) marks the controller closed; the message is logged only on the first close.
        if (!closed.getAndSet(true)) {
            logger.config("Datagram packets closed");
        }
    }

    /**
     * Creates the controller using the network socket.
     *
     * @param address    The IP address of the host.
     * @param bufferSize The maximum size of a message.
     * @return The controller.
     * @throws IOException When the creation of the sockets failed.
     */
    @Override
    protected Request createController(InetAddress address, int bufferSize) throws IOException {
        // The local socket is bound to the number returned by getRetries(), not to getPort().
        final int port = getRetries();
        final DatagramSocket socket = new DatagramSocket(port);
        closed.set(false);
        // Output and input use separate channels; only the input stream reads from the new socket.
        return createController(Connection.wrap(new DatagramOutputStream(address, getTimeout(), bufferSize),
                new UnicastDatagramInputStream(socket, address, bufferSize, 1024, true)));
    }

    /**
     * Factory method, creating the controller.
     *
     * @param connection The connection.
     * @return The controller.
     */
    protected abstract Request createController(Connection connection);
}
