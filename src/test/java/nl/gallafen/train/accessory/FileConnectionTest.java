package nl.gallafen.train.accessory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

import nl.gallafen.communication.iface.DatagramService;
import nl.gallafen.communication.iface.Service;

/**
 * A file session refuses a service that is not a file and stays unconnected.
 */
public class FileConnectionTest {

    @Test
    public void openRefusesNetworkService() {
        final FileConnection connection = new FileConnection();
        final SessionConfig config = new SessionConfig() {
            @Override public Service getService() { return DatagramService.ofNameAndPort("localhost", 21105); }
            @Override public int getBufferSize() { return 64; }
            @Override public int getTimeout() { return 100; }
        };
        try {
            connection.open(config);
            fail("a datagram service must not open a file session");
        } catch (Exception e) {
            assertEquals(IOException.class, e.getClass());
            assertEquals("No file info specified", e.getMessage());
        }
        assertFalse(connection.isConnected());
    }
}
