package nl.gallafen.net;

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
import nl.gallafen.io.ByteSliceInputStream;
import nl.gallafen.io.Reader;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * Lightweight Host discovery service utilizing UDP broadcast messages.
 *
 */
public abstract class BroadcastDiscovery<H extends Host> {

    /** The runtime log. */
    private static final Logger log = Logger.getLogger(BroadcastDiscovery.class.getName());

    /** The minimum size of a valid response packet. */
    private final int minPacketLength;

    /** The size (in bytes) of the response packet buffer. */
    private final int bufferSize;


    /**
     * Packets shorter than minPacketLength are ignored, and bufferSize sets the size of each
     * receive buffer.
     */
    public BroadcastDiscovery(int minPacketLength, int bufferSize) {
        this.minPacketLength    = minPacketLength;
        this.bufferSize         = bufferSize;
    }


    /**
     * Performs network discovery over UDP broadcast messages.
     * Messages are only sent to a single port (registered to this application).
     * In effect, any (registered) application that implements the protocol logic
     * may be discovered.
     *
     * @param broadcastPort The destination port utilized to broadcast messages.
     * @param listenPort    The source port where incoming messages are received.
     * @param timeout       The time (in millisecs) to wait for receiving responses.
     * @param maxCount      The maximum number of responses to receive.
     * @return              A list of discovered {@code Host}s (may be empty).
     */
    @SneakyThrows
    public final ImmutableList<H> discover(int broadcastPort, int listenPort, int timeout, int maxCount) {
        // Open UDP socket while auto-closing..
        try (DatagramSocket socket = new DatagramSocket((SocketAddress) null)) {
            // Allows other processes to bind the same listen port; set before the bind to count.
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(listenPort));

            // Compose broadcast request..
            DatagramPacket request = createRequest();
            // The same request packet is reused for every destination; only its address changes in
            // the loop.
            request.setPort(broadcastPort);

            // Enable incoming broadcasts..
            socket.setBroadcast(true);

            // Process all network interfaces..
            int totalSent = 0;
            // Every adapter is tried, so hosts on every attached subnet can answer.
            ImmutableList adapters = NetworkAdapter.listInterfaces();

            for (NetworkAdapter adapter : (Iterable<NetworkAdapter>) adapters) {
                for (InterfaceAddress ifAddr : (Iterable<InterfaceAddress>) adapter.getAddressList()) {
                    // Skip loop-back addresses..
                    if (ifAddr.getAddress().isLoopbackAddress())
                        continue;
                    // Only IPv4 addresses report a broadcast address; for the others the value is
                    // null and they are skipped.
                    InetAddress broadcastAddr = ifAddr.getBroadcast();
                    if (broadcastAddr != null) {
                        request.setAddress(broadcastAddr);
                        socket.send(request);
                        if (log.isLoggable(Level.CONFIG)) {
                            log.config("Broadcast send to " + broadcastAddr.getHostAddress());
                        }
                        // Counts sends so the limited broadcast below is used only when no
                        // interface had a broadcast address.
                        totalSent++;
                    }
                }
            }
            // In case no broadcast addresses are available,
            // send to general-purpose address.
            if (totalSent == 0) {
                // Limited broadcast: it reaches only the local link.
                request.setAddress(InetAddress.getByName("255.255.255.255"));
                socket.send(request);
            }

            // Prepare incoming broadcast processing..
            long endTime = System.currentTimeMillis() + timeout;

            // One receive packet is reused for the whole loop, so its length is reset after every
            // receive.
            DatagramPacket response = createReceivePacket();
            byte[] responseBytes = response.getData();
            int maxPacketLength = responseBytes.length;

            // Holds distinct hosts, compared with contains; a duplicate response does not count
            // toward maxCount.
            ObjectList found = ObjectList.withCapacity(maxCount);
            // The timeout is never below 100 ms, because a socket timeout of zero would mean wait
            // forever.
            int timeLeft = Math.max(timeout, 100);

            // Process responses..
            while (true) {
                // The receive timeout applies per packet, so it is recomputed after each packet to
                // keep to the overall deadline.
                try {
                    socket.setSoTimeout(timeLeft);
                    socket.receive(response);

                } catch (SocketTimeoutException ex) {
                    // This is the expected way to exit the process..
                    break;
                }

                // Parse the response packet to find any host found.
                Host host = parseResponse(response);

                // Add host to list..
                if (host != null && !found.contains(host)) {
                    // Stops early once maxCount distinct hosts are found; a maxCount of zero or
                    // less never matches, so only the timeout ends the loop.
                    found.add(host);
                    if (found.size() == maxCount)
                        break;
                }

                // Prepare for receiving.
                response.setLength(maxPacketLength);

                // Re-calculate timeout..
                // The time left is recomputed after each packet, and the loop ends once it has
                // run out, so steady traffic cannot keep it running past endTime.
                long remaining = endTime - System.currentTimeMillis();
                if (remaining <= 0)
                    break;
                timeLeft = (int) remaining;
            }

            // The list may be empty when nothing answered before the timeout.
            return (found.toImmutable());
        }
    }

    /**
     * Creates a {@code DatagramPacket} instance for holding (and sending) request data.
     *
     * @return A valid {@code DatagramPacket} instance without address or port.
     */
    protected abstract DatagramPacket createRequest();

    /**
     * Creates a {@code DatagramPacket} instance for receiving response data.
     *
     * @return A valid {@code DatagramPacket} instance for receiving data.
     */
    protected DatagramPacket createReceivePacket() {
        byte[] recvBuffer = new byte[bufferSize];
        return (new DatagramPacket(recvBuffer, recvBuffer.length));
    }

    /**
     * Parses a datagram response packet and returns a corresponding {@code Host} if valid,
     * or {@code null} if invalid.
     * <p>This method is called internally by the discovery loop!
     *
     * @param response  The datagram holding the received response data.
     * @return          A valid {@code Host} when the response is a hit, {@code null} otherwise.
     */
    protected Host parseResponse(DatagramPacket response) {
        // receive() shrinks the packet length to the bytes received, so this is the payload size,
        // not the buffer size.
        int length = response.getLength();
        if (length < minPacketLength)
            return (null);

        // We use a ByteSliceInputStream object for parsing.
        ByteSliceInputStream in = ByteSliceInputStream.wrap(response.getData(), response.getOffset(), length);
        Reader responseReader = new Reader(in);

        // Parse data.
        return (parseMessage(responseReader, response.getAddress()));
    }

    /**
     * Processes the input payload and returns a {@code Host}
     * when the message is valid, or {@code null} if invalid.
     * The optional IP address is provided for subclass implementors.
     *
     * @param reader    The reader that is loaded with the received payload.
     * @param ipAddress The source IP address of the received response packet.
     * @return          A {@code Host} inferred from the packet's payload.
     */
    protected Host parseMessage(Reader reader, InetAddress ipAddress) {
        // By default every response is rejected; subclasses override this to recognise hosts.
        return (null);
    }

}
