package nl.gallafen.communication.serial.network;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import nl.gallafen.communication.discovery.HostAddress;
import nl.gallafen.communication.serial.PortType;

/**
 * The serial server on a loopback socket, asked by the program's own client side.
 */
public class SerialServerTest {

    private SerialServer server;
    private SerialServerConnection client;

    @Before
    public void startServer() throws IOException {
        // Port 0: the system picks a free port; the client connects on loopback only.
        server = SerialServer.create(0);
        server.start();
        HostAddress host = HostAddress.of("test", InetAddress.getLoopbackAddress());
        client = new SerialServerConnection(host, server.getPort(), 2000);
    }

    @After
    public void stopServer() throws IOException {
        client.close();
        server.close();
    }

    @Test
    public void openingAnUnknownPortGivesTheServersErrorToTheClient() {
        try {
            client.open("@test:no-such-port", PortType.RS232, "test", 2000);
            fail("an unknown port was opened");
        } catch (IOException e) {
            assertNotNull(e.getMessage());
            assertTrue(e.getMessage(), e.getMessage().contains("no-such-port"));
        }
        assertTrue(server.getOpenPorts().isEmpty());
    }
}
