package nl.gallafen.train.control.dinamo;

import static nl.gallafen.train.control.StationStreams.quietListener;
import static nl.gallafen.train.control.StationStreams.silentConnection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.loconet.Constants;
import nl.gallafen.train.loconet.ModuleInfoHandler;

/**
 * The frames the module session of the PM32 and the OM32 writes when it starts, on a stream.
 */
public class ModuleSessionTest {

    @Test
    public void startScansTheModulesOneFrameEach() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Connection connection = silentConnection(out);
        // The session as both devices create it, with their default port value.
        ModuleInfoHandler session = new ModuleInfoHandler(Layout.createEmpty(), quietListener(), connection,
                Constants.DEFAULT_SIZE, 0);

        // No module answers, so each of the 16 slots is asked once per pass.
        session.start();
        session.stop();

        byte[] sent = out.toByteArray();
        assertTrue(sent.length >= 6);
        // Module 0: header 0x03, flags 0xe0 (no values), then the checksum that brings the low
        // seven bits of the byte sum to zero.
        assertEquals(0x03, sent[0]);
        assertEquals((byte) 0xe0, sent[1]);
        assertEquals(0, (sent[0] + sent[1] + sent[2]) & 0x7f);
        // Module 1 has its number in header bits 2 to 5.
        assertEquals(0x07, sent[3]);
        assertEquals((byte) 0xe0, sent[4]);
        assertEquals(0, (sent[3] + sent[4] + sent[5]) & 0x7f);
    }
}
