package nl.gallafen.train.control.zimo;

import static nl.gallafen.train.control.StationStreams.quietListener;
import static nl.gallafen.train.control.StationStreams.silentConnection;
import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.xpressnet.Mx1Session;
import nl.gallafen.train.layout.Layout;

/**
 * The frame the Zimo MX1 session writes for a command, on a stream.
 */
public class ZimoSessionTest {

    @Test
    public void stopIsATrackRequestToTheCommandStation() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Connection connection = silentConnection(out);
        Mx1Session session = new Mx1Session(Layout.createEmpty(), quietListener(), connection,
                ZimoController.REFRESH_INTERVAL);

        // No answer comes, so the request waits out its timeout and the session goes on.
        session.sendStop();

        // Length 4, then sequence 1, the command station's kind (0), the track code 0x02 and
        // parameter 1 (stop).
        assertArrayEquals(new byte[] { 4, 1, 0, 0x02, 1 }, out.toByteArray());
    }
}
