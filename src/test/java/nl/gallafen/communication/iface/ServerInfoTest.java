package nl.gallafen.communication.iface;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDateTime;

import org.junit.Test;

import nl.gallafen.app.Version;
import nl.gallafen.util.Platform;
import nl.gallafen.util.RuntimeInfo;

/**
 * Servers found in the LAN search are compared to tell them apart; a server that gave no
 * application version matches no other one.
 */
public class ServerInfoTest {

    private static ServerInfo server(Version version) {
        return new ServerInfo("yard", "app", version, LocalDateTime.of(2024, 5, 1, 12, 0),
                Platform.getInstance(), RuntimeInfo.getInstance());
    }

    @Test
    public void serverWithoutVersionMatchesNoOtherServer() {
        ServerInfo unversioned = server(null);

        assertFalse(unversioned.equals(server(null)));
        assertFalse(unversioned.equals(server(Version.of(5, 1, 7))));
        assertTrue(server(Version.of(5, 1, 7)).equals(server(Version.of(5, 1, 7))));
    }
}
