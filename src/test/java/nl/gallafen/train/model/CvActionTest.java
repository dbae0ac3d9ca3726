package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The byte a CV write hands to the command station drivers.
 */
public class CvActionTest {

    @Test
    public void byteWriteKeepsItsValue() {
        // 255 read as a signed byte is -1; the write still carries 255.
        assertEquals(0xFF, CvAction.writeOf((byte) 0xFF).getByteValue());
        assertEquals(0x7F, CvAction.writeOf(0x7F).getByteValue());
    }
}
