package nl.gallafen.communication.discovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import nl.gallafen.net.Host;

/**
 * Searching the network for serial servers: the query carries the searched name as text, any
 * non-empty answer names a server at the sender's address, and two answers of one server count as
 * one host.
 */
public class ServerQueryTest {

    private static final InetAddress SERVER = InetAddress.getLoopbackAddress();

    private static Host answer(ServerQuery query, int length) {
        return query.parseResponse(new DatagramPacket(new byte[16], length, SERVER, 4242));
    }

    @Test
    public void nonEmptyAnswersNameTheSenderAndRepeatsAreTheSameHost() {
        ServerQuery query = new ServerQuery(4242, 500, "railpi");
        DatagramPacket request = query.createRequest();
        byte[] sent = new byte[request.getLength()];
        System.arraycopy(request.getData(), request.getOffset(), sent, 0, sent.length);
        assertArrayEquals("railpi".getBytes(StandardCharsets.UTF_8), sent);

        assertNull(answer(query, 0));
        Host first = answer(query, 3);
        assertEquals(SERVER, first.getAddress());
        assertEquals(first, answer(query, 8));
    }
}
