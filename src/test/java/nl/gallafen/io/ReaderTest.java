package nl.gallafen.io;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReaderTest {

    @Test
    public void resetAfterSegmentSkipsOnlyTheRestOfTheMarkedRegion() {
        // a marked region of 4 bytes (segment length 2, two segment bytes, one more byte), then 0x77
        byte[] bytes = { 0, 0, 0, 4, 2, (byte) 0xaa, (byte) 0xbb, 0x11, 0x77 };
        Reader reader = new Reader(ByteSliceInputStream.wrap(bytes));

        reader.mark();
        reader.readSegment(null);
        assertEquals(1, reader.remaining());
        reader.reset();
        assertEquals(0x77, reader.readUnsignedByte());
    }
}
