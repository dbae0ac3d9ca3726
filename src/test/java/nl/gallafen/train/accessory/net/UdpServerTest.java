package nl.gallafen.train.accessory.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.InetAddress;

import org.junit.Test;

/**
 * A UDP server lists a remote only when it accepts its first packet, and tells its observers.
 */
public class UdpServerTest {

    private static final class Client extends RemoteClient {
        Client(UdpServer owner, InetAddress address, int port) {
            super(owner, address, port, 8);
        }

        @Override
        public boolean handle(byte[] data, int length) {
            handled++;
            return data[0] == 1;
        }

        @Override
        public void close() {
            closed = true;
        }

        int handled;
        boolean closed;
    }

    private static final class Server extends UdpServer {
        Server() {
            super(null, 0, 8);
        }

        @Override
        public String getName() {
            return "test";
        }

        @Override
        protected RemoteClient createRemote(InetAddress address, int port) {
            last = new Client(this, address, port);
            return last;
        }

        Client last;
    }

    private static DatagramPacket packet(int first, InetAddress address, int port) {
        return new DatagramPacket(new byte[] {(byte) first}, 1, address, port);
    }

    @Test
    public void newRemoteIsListedOnlyWhenItAcceptsAndObserversHearEachNewRemote() throws Exception {
        final Server server = new Server();
        final int[] changes = new int[1];
        server.addListener(source -> changes[0]++);
        final InetAddress local = InetAddress.getLoopbackAddress();

        assertFalse(server.handlePacket(packet(0, local, 5000)));
        assertTrue(server.last.closed);
        assertEquals(0, server.getClients().size());
        assertEquals(1, changes[0]);

        assertTrue(server.handlePacket(packet(1, local, 5001)));
        final Client accepted = server.last;
        assertEquals(1, server.getClients().size());
        assertEquals(2, changes[0]);

        // A known remote gets the packet without a new client or a notification.
        assertTrue(server.handlePacket(packet(1, local, 5001)));
        assertEquals(2, accepted.handled);
        assertEquals(1, server.getClients().size());
        assertEquals(2, changes[0]);

        assertFalse(server.handlePacket(packet(1, InetAddress.getByName("239.1.1.1"), 5002)));
        assertEquals(2, changes[0]);
    }
}
