package nl.gallafen.train.control;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.logging.Logger;

import nl.gallafen.io.BufferedDatagramOutputStream;
import nl.gallafen.io.UnicastDatagramInputStream;
import nl.gallafen.train.model.ControlHandler;

/**
 * This interface controller sends messages over the network through a single datagram socket that
 * is shared by input and output.
 */
public abstract class SocketController extends NetworkController {
    private static Logger logger = Logger.getLogger(SocketController.class.getName());

    private final boolean lengthPrefixed;

    private DatagramSocket socket;

    /**
     * Constructor.
     *
     * @param connection     The control handler for this interface.
     * @param bufferSize     The buffer size governing input and output.
     * @param lengthPrefixed Passed on to the input stream.
     * @param timeout        The time to wait for input.
     * @param retries        The number of times that an attempt to send or receive the next message
     *                       is made before giving up.
     * @param port           The port number to which to connect.
     */
    protected SocketController(ControlHandler connection, int bufferSize, boolean lengthPrefixed, int timeout, int retries, int port) {
        super(connection, bufferSize, timeout, retries, port);
        this.lengthPrefixed = lengthPrefixed;
    }

    @Override
    protected final synchronized boolean isOpen() {
        return socket != null && !socket.isClosed();
    }

    /** Closes the streams. */
    @Override
    protected final synchronized void closeStreams() {
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * Creates the controller using the network socket.
     *
     * @param address    The IP address of the host.
     * @param bufferSize The buffer size to use.
     * @return The controller.
     * @throws SocketException When the creation of the socket failed.
     */
    @Override
    protected final Request createController(InetAddress address, int bufferSize) throws SocketException {
        // The socket is bound to the number returned by getRetries(), which is shared by output
        // and input.
        final DatagramSocket socket = new DatagramSocket(getRetries());
        // Split size is capped at 1024 bytes; for example a 4096-byte buffer splits at 1024 and a
        // 512-byte buffer at 512.
        final int splitSize = Math.min(bufferSize, 1024);
        final Connection connection = Connection.wrap(
                new BufferedDatagramOutputStream(socket, address, getTimeout(), splitSize),
                new UnicastDatagramInputStream(socket, address, bufferSize, splitSize, lengthPrefixed)
        );
        // The socket is stored under the lock so that isOpen and closeStreams see it; an earlier
        // socket is replaced without being closed here.
        synchronized (this) {
            this.socket = socket;
        }
        return createController(connection);
    }

    /**
     * Factory method, creating the controller.
     *
     * @param connection The connection.
     * @return The controller.
     */
    protected abstract Request createController(Connection connection);
}
