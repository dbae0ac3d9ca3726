package nl.gallafen.train.a.slx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A three-byte 0x72 reply carries data, not a flag; a flagged packet still reports its flag.
 */
public class SlxPacketTest {

    @Test
    public void replyWithHighDataByteHasNoFlag() {
        assertFalse(new SlxPacket(0, new byte[] { 0x72, 0x04, (byte) 0x90 }).hasFlag());
        assertTrue(SlxPacket.ofWithFlag(1, 5, 3).hasFlag());
    }
}
