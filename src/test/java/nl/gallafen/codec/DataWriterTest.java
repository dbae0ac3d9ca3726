package nl.gallafen.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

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

}
