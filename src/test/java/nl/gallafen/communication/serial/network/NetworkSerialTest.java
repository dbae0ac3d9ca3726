package nl.gallafen.communication.serial.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import nl.gallafen.util.ImmutableList;

import org.junit.Test;

/**
 * The list of serial servers the program reaches serial ports through, as the preference
 * "interface.serial.server" configures it.
 */
public class NetworkSerialTest {

    private static ServerEntry entry(NetworkSerial serial, int index) {
        return (ServerEntry) serial.getEntries().get(index);
    }

    @Test
    public void readsHostsWithAndWithoutPort() {
        NetworkSerial serial = new NetworkSerial(2000, true);
        serial.configure("127.0.0.1:7200, [::1]:7300, ::1, localhost");

        ImmutableList entries = serial.getEntries();
        assertEquals(4, entries.size());
        assertEquals(7200, entry(serial, 0).getPort());
        // brackets set an IPv6 address apart from its port
        assertEquals(7300, entry(serial, 1).getPort());
        // a bare IPv6 address has colons but no port
        assertEquals(7127, entry(serial, 2).getPort());
        assertEquals(7127, entry(serial, 3).getPort());
    }

    @Test
    public void keepsKnownServersAndClears() {
        NetworkSerial serial = new NetworkSerial(2000, true);
        serial.configure("127.0.0.1:7200");
        ServerEntry first = entry(serial, 0);

        serial.configure("127.0.0.1:7200, 127.0.0.1:7201");
        assertEquals(2, serial.getEntries().size());
        // the entry of a server already known is kept, with its open connection
        assertSame(first, entry(serial, 0));
        assertEquals(7201, entry(serial, 1).getPort());

        // a station that is not local clears the list
        assertFalse(serial.clear());
        assertTrue(serial.getEntries().isEmpty());
    }

    @Test
    public void findsALocalServerAgainUnderAnotherName() {
        NetworkSerial serial = new NetworkSerial(2000, true);
        assertTrue(serial.accepts("@localhost:ttyUSB0"));
        // "local" names the same server as "localhost", so its entry is found again
        assertTrue(serial.accepts("@local:ttyUSB0"));
        assertEquals(1, serial.getEntries().size());
    }
}
