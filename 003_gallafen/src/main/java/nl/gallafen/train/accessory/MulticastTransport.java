/*
 * Opens a multicast UDP session from a network service description. It resolves the host,
 * optionally binds a named network interface, and wraps a buffered datagram sender and a multicast
 * receiver into one DeviceIo. The two streams are the session's state and are kept under the
 * object lock. isConnected reports true only while both are set, and close shuts both down. IO
 * failures are rethrown unchecked, so open and close keep the Session signatures.
 */
package nl.gallafen.train.accessory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.logging.Logger;

import nl.gallafen.communication.iface.DatagramService;
import nl.gallafen.communication.iface.HostAddress;
import nl.gallafen.io.BufferedDatagramOutputStream;
import nl.gallafen.io.MulticastSourceInputStream;
import nl.gallafen.io.PacketCodec;
import nl.gallafen.train.control.ConnectionType2;

public final class MulticastTransport extends NetworkTransport {
    public static final String MULTICAST_ADDRESS = "224.0.0.1";
    public static final int BUFFER_SIZE = 1024;

    private static final Logger logger = Logger.getLogger(MulticastTransport.class.getName());

    // Protected by this
    private final PacketCodec settings;
    private OutputStream sendStream;
    private InputStream receiveStream;

    public MulticastTransport(PacketCodec settings) {
        this.settings = settings;
    }

    @Override
    public ConnectionType2 getType() {
        return ConnectionType2.MULTICAST;
    }

    @Override
    public synchronized boolean isConnected() {
        return receiveStream != null && sendStream != null;
    }

    @Override
    public DeviceIo open(SessionConfig request) {
        try {
            // Throws, unchecked, when the request has no network-type service.
            DatagramService datagram = asNetworkInfo(request.getService());
            HostAddress host = HostAddress.ofName(datagram.getName());
            if (host == null) {
                throw new IOException("No network address specified");
            }

            MulticastSocket socket = new MulticastSocket();
            String interfaceName = datagram.getExtra();
            NetworkInterface networkInterface = null;
            // An empty interface name keeps the system default. An unknown name leaves
            // networkInterface null, and that null is also passed to the receiver.
            if (!interfaceName.isEmpty()) {
                try {
                    networkInterface = NetworkInterface.getByName(interfaceName);
                    if (networkInterface != null) {
                        socket.setNetworkInterface(networkInterface);
                    }
                } catch (SocketException e) {
                    // Keep the default interface
                    logger.severe(e.getLocalizedMessage());
                }
            }

            InetAddress address = host.getAddress();
            int port = datagram.getPort();
            InetSocketAddress socketAddress = new InetSocketAddress(address, port);
            int bufferSize = request.getBufferSize();
            BufferedDatagramOutputStream output;
            MulticastSourceInputStream input;
            try {
                output = new BufferedDatagramOutputStream(socket, address, port, bufferSize);
                input = new MulticastSourceInputStream(socketAddress, networkInterface, port, bufferSize,
                        this.settings);
            } catch (Throwable t) {
                socket.close();
                throw t;
            }
            DeviceIo io = DeviceIo.wrap(output, input);

            // Both streams are published in one locked step, so isConnected never sees only one of
            // them.
            synchronized (this) {
                this.sendStream = output;
                this.receiveStream = input;
            }
            return io;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public synchronized void close() {
        // The finally block makes sure the receive stream is closed even when closing the send
        // stream throws.
        try {
            closeSendSocket();
        } finally {
            closeReceiveSocket();
        }
    }

    private synchronized void closeSendSocket() {
        try {
            // The field is set to null only after close returns without error, so a failed close
            // leaves it set.
            if (sendStream != null) {
                sendStream.close();
                sendStream = null;
                logger.fine("Send socket closed");
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private synchronized void closeReceiveSocket() {
        try {
            if (receiveStream != null) {
                receiveStream.close();
                receiveStream = null;
                logger.fine("Receive socket closed");
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception passes through undeclared. Callers write
        // throw sneakyThrow(e) so the compiler sees that branch end.
        throw (T) thrown;
    }
}
