package nl.gallafen.discovery;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.file.ByteSequence;
import nl.gallafen.file.ResponseFrame;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * Base class for application-specific datagram discovery scans.
 *
 * <p>
 * A scan sends a request datagram to a target port and collects all valid
 * responses received within a given timeout window. Subclasses define the
 * application protocol by providing the request packet and the response
 * validation and parsing logic.
 * </p>
 *
 * <p>
 * The base class takes care of:
 * </p>
 * <ul>
 * <li>opening the discovery socket,</li>
 * <li>broadcasting the request on every non-loopback interface address that has
 * a broadcast address,</li>
 * <li>falling back to a limited broadcast request when no such address is
 * found,</li>
 * <li>receiving and filtering response packets.</li>
 * </ul>
 *
 * <p>
 * Subclasses typically implement:
 * </p>
 * <ul>
 * <li>{@link #createRequestPacket()} to build the request datagram,</li>
 * <li>{@link #parseResponse(DatagramPacket)} to accept or reject a received
 * response and convert it to {@link DiscoveredDevice}.</li>
 * </ul>
 */
public abstract class DiscoveryScanner {
    private static final Logger LOG = Logger.getLogger(DiscoveryScanner.class.getName());
    private final int minLength;
    private final int bufferSize;

    /**
     * Creates a scanner with explicit protocol-dependent size constraints.
     *
     * @param minLength  minimum accepted response length in bytes
     * @param bufferSize receive buffer size in bytes
     */
    public DiscoveryScanner(int minLength, int bufferSize) {
        this.minLength = minLength;
        this.bufferSize = bufferSize;
    }

    /**
     * Discovers devices by broadcasting a request to the given port.
     *
     * <p>
     * Returns as soon as {@code maxCount} devices have been collected.
     * </p>
     *
     * @param port       UDP port to which discovery requests are sent
     * @param localPort  local UDP port used by the scanner socket
     * @param timeoutMs  total discovery timeout in milliseconds
     * @param maxCount   maximum number of devices to collect
     *
     * @return list of discovered devices, possibly empty
     */
    @SneakyThrows
    public final ImmutableList discover(int port, int localPort, int timeoutMs, int maxCount) {
        // The socket is closed by try-with-resources on every exit, including the early returns
        // from inside the receive loop.
        try (DatagramSocket socket = new DatagramSocket((SocketAddress) null)) {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(localPort));
            DatagramPacket request = createRequestPacket();
            // The port is set once; only the destination address changes for each broadcast below.
            request.setPort(port);
            socket.setBroadcast(true);

            // Count the broadcasts sent; none means falling back to the limited broadcast address
            int targets = 0;
            ImmutableList adapters = NetworkAdapter.getAll();

            for (Object networkAdapter : adapters) {
                // Reads the live interface addresses, not the address snapshot, because only
                // InterfaceAddress carries the broadcast address.
                for (InterfaceAddress ifAddr : (Iterable<InterfaceAddress>) ((NetworkAdapter) networkAdapter).getInterfaceAddresses()) {
                    // Loopback and addresses without a broadcast address, such as IPv6, are
                    // skipped and are not counted as targets.
                    if (!ifAddr.getAddress().isLoopbackAddress()) {
                        InetAddress broadcast = ifAddr.getBroadcast();
                        if (broadcast != null) {
                            request.setAddress(broadcast);
                            socket.send(request);
                            if (LOG.isLoggable(Level.CONFIG)) {
                                LOG.config("Broadcast send to " + broadcast.getHostAddress());
                            }
                            targets++;
                        }
                    }
                }
            }

            // The limited broadcast is sent only when no interface broadcast was sent at all.
            if (targets == 0) {
                // Fallback: send limited broadcast
                request.setAddress(InetAddress.getByName("255.255.255.255"));
                socket.send(request);
            }

            long start = System.currentTimeMillis();
            long end = start + timeoutMs;

            DatagramPacket response = createReceivePacket();
            // The full buffer length is remembered because receive shrinks the packet length to
            // the size of each datagram.
            int responseLength = response.getData().length;
            // The first wait is at least 100 ms; a zero or negative timeout becomes 100 ms instead
            // of the infinite wait that 0 would mean.
            int socketTimeout = Math.max(timeoutMs, 100);
            // When maxCount is 0 or less, size never equals it, so collection ends only by
            // timeout.
            ObjectList list = ObjectList.withCapacity(maxCount);

            for (; ; ) {
                try {
                    socket.setSoTimeout(socketTimeout);
                    socket.receive(response);
                } catch (SocketTimeoutException tex) {
                    return list.toList();
                }
                DiscoveredDevice device = parseResponse(response);
                // Duplicates are detected through DiscoveredDevice equality, so a device that
                // answers on several interfaces is listed once.
                if (device != null && !list.contains(device)) {
                    list.add(device);
                    if (list.size() == maxCount) {
                        return list.toList();
                    }
                }
                // The remaining time is recomputed after every packet, and the scan ends once it
                // has run out, so steady traffic cannot extend the scan past timeoutMs.
                long remaining = end - System.currentTimeMillis();
                if (remaining <= 0) {
                    return list.toList();
                }
                socketTimeout = (int) remaining;
                // Without this reset, a short datagram would cap the length of the next receive
                // and truncate longer responses.
                response.setLength(responseLength);    // Restore max buffer length
            }
        }
    }

    /**
     * Creates the broadcast request datagram.
     *
     * @return datagram packet for broadcast discovery
     */
    protected abstract DatagramPacket createRequestPacket();

    /**
     * Creates the datagram packet used as receive buffer.
     *
     * <p>
     * A subclass may override this to supply a different buffer size or existing
     * packet instance.
     * </p>
     *
     * @return receive packet
     */
    protected DatagramPacket createReceivePacket() {
        byte[] buffer = new byte[bufferSize];
        return new DatagramPacket(buffer, buffer.length);
    }

    /**
     * Parses a received datagram as a discovery response.
     *
     * <p>
     * This default implementation rejects packets shorter than the configured
     * minimum length and otherwise constructs a {@link ResponseFrame} accessor over
     * the received bytes, forwarding the result to
     * {@link #parseResponse(ResponseFrame, InetAddress)}.
     * </p>
     *
     * @param response received datagram
     *
     * @return discovered device information, or {@code null} to reject the response
     */
    protected DiscoveredDevice parseResponse(DatagramPacket response) {
        int length = response.getLength();
        // Short datagrams are dropped before any frame is built, so parsers can rely on at least
        // minLength bytes.
        if (length < minLength) {
            return null;
        }
        // Offset and length limit the view to the received bytes, not the whole buffer.
        ByteSequence sequence = ByteSequence.fromBytes(response.getData(), response.getOffset(), length);
        ResponseFrame frame = new ResponseFrame(sequence);
        return parseResponse(frame, response.getAddress());
    }

    // Override to convert a response into a discovered device; the default rejects every response
    protected DiscoveredDevice parseResponse(ResponseFrame frame, InetAddress sender) {
        return null;
    }
}
