package nl.gallafen.train.xpressnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.DatagramPacket;
import java.net.InetAddress;

import org.junit.Test;

import nl.gallafen.net.Host;

/**
 * Finding a command station on the network: the request broadcast, and which answers count as
 * a station (at least eight bytes, length byte 0x08 0x00, and the request's 0x0a at byte 4).
 */
public class DiscoveryProtocolTest {

    private static final InetAddress STATION = InetAddress.getLoopbackAddress();

    private static Host answer(DiscoveryProtocol protocol, int... values) {
        byte[] data = new byte[16];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        return protocol.parseResponse(new DatagramPacket(data, values.length, STATION, 21105));
    }

    @Test
    public void onlyAnswersInTheStationsFormFindAHost() {
        DiscoveryProtocol protocol = new DiscoveryProtocol(8, 16);

        Host found = answer(protocol, 0x08, 0x00, 0x00, 0x00, 0x0a, 0x19, 0x00, 0x00);
        assertEquals(STATION, found.getAddress());

        assertNull("too short", answer(protocol, 0x08, 0x00, 0x00, 0x00, 0x0a, 0x19, 0x00));
        assertNull("other length", answer(protocol, 0x09, 0x00, 0x00, 0x00, 0x0a, 0x19, 0x00, 0x00));
        assertNull("other code", answer(protocol, 0x08, 0x00, 0x00, 0x00, 0x0b, 0x19, 0x00, 0x00));
        // our own broadcast request, heard back on the same subnet, is no station
        DatagramPacket own = protocol.createRequest();
        own.setAddress(STATION);
        assertNull("own request", protocol.parseResponse(own));
    }
}
