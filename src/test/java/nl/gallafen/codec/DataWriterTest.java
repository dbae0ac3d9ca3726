package nl.gallafen.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDateTime;

import org.junit.Test;

import nl.gallafen.app.Version;
import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.util.JavaRuntime;
import nl.gallafen.util.PlatformInfo;

/**
 * What a server writes into a discovery reply, read back as the searching client reads it.
 */
public class DataWriterTest {

    private static DataReader readerOf(DataWriter out) {
        return new DataReader(ByteBlock.wrap(out.toByteArray()));
    }

    @Test
    public void compressedNumbersAndStringsReadBackUnchanged() {
        // Each boundary of the 1, 2, 4 and 5 byte forms, and negative numbers.
        int[] numbers = { 0, 127, 128, 0x3FFF, 0x4000, 0x1FFFFFFF, 0x20000000, -1, -31, -32, Integer.MIN_VALUE };
        String longText = new String(new char[300]).replace('\0', 'x');
        String[] texts = { null, "", "Zürich", "Šibenik €", longText };

        DataWriter out = new DataWriter(16);
        for (int n : numbers) {
            out.writeCompressedInt(n);
        }
        for (String s : texts) {
            out.writeString(s);
        }
        out.writeVersion(null);

        DataReader in = readerOf(out);
        for (int n : numbers) {
            assertEquals(n, in.readCompressedInt());
        }
        for (String s : texts) {
            assertEquals(s, in.readString());
        }
        assertNull(in.readVersion());
        assertEquals(0, in.remaining());
    }

    @Test
    public void serverEnvelopeReadsBackAsTheSameServer() {
        ServerInfo sent = new ServerInfo("layout-pc", "5.1.3", Version.of(5, 1, 3, 42),
                LocalDateTime.of(2026, 3, 14, 15, 9, 26),
                PlatformInfo.create("Linux", "amd64", "6.1.0"),
                JavaRuntime.create("OpenJDK 64-Bit Server VM", "17.0.9", "Debian"));

        DataWriter out = new DataWriter(64);
        out.writeEnvelope(sent);
        ServerInfo received = readerOf(out).readEnvelope();

        assertTrue(sent.matches(received));
        assertEquals("layout-pc", received.getName());
        assertEquals(42, received.getKey().getBuild());
    }
}
