package nl.gallafen.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

import nl.gallafen.train.data.FixedBytes;

/**
 * Numbers and texts that a server writes into a discovery reply, read back as the searching
 * client reads them.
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
    public void skipToMarkerAfterABinaryBlockLandsOnTheNextField() {
        DataWriter out = new DataWriter(16);
        out.markLength();
        out.writeBlock(new FixedBytes(new byte[] { 1, 2, 3, 4, 5 }) { });
        out.writeString("left for a newer reader");
        out.fixLength();
        out.writeString("next");

        DataReader in = readerOf(out);
        in.setMarker();
        FixedBytes block = in.readBinaryBlock((a, start, end) -> new FixedBytes(Arrays.copyOfRange(a, start, end)) { });
        assertEquals(5, block.size());
        in.skipToMarker();
        assertEquals("next", in.readString());
    }
}
