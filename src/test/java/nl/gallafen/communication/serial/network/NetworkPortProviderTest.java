package nl.gallafen.communication.serial.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NetworkPortProviderTest {

    @Test
    public void acceptsAPortOfALocalServerListedUnderAnotherName() {
        NetworkPortProvider provider = new NetworkPortProvider(2000, true);
        provider.setServers("localhost");

        // "local" is an alias of the listed server "localhost"
        assertTrue(provider.accepts("@local:COM1"));
        assertEquals(1, provider.getEntries().size());
    }
}
