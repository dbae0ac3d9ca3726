package nl.gallafen.train.feedback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import nl.gallafen.train.can.Cs2Command;
import nl.gallafen.train.can.Cs2Message;

/**
 * A STATUS_CONFIG transfer: data chunks in strict order, and an end reply whose count must equal
 * the last chunk taken.
 */
public class StatusConfigMatcherTest {

    /** A reply frame; the chunk number sits in the low 7 bits of identifier byte 3. */
    private static Cs2Message reply(int chunk, int... data) {
        int code = Cs2Command.STATUS_CONFIG.getCode();
        byte[] frame = new byte[13];
        frame[0] = (byte) (code >>> 7 & 1);
        frame[1] = (byte) ((code & 0x7f) << 1 | 1);
        frame[2] = 3;
        frame[3] = (byte) chunk;
        frame[4] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            frame[5 + i] = (byte) data[i];
        }
        return Cs2Message.ofBytes(frame, 0, frame.length);
    }

    private static Cs2Message chunk(int n) {
        return reply(n, 1, 2, 3, 4, 5, 6, 7, 8);
    }

    @Test
    public void takesChunksInOrderAndEndsOnTheirCount() {
        StatusConfigMatcher m = new StatusConfigMatcher(0x12345678, 2);

        assertTrue(m.isMatch(reply(0, 0x12, 0x34, 0x56, 0x78, 2)));
        assertFalse(m.isMatch(reply(0, 0x12, 0x34, 0x56, 0x78, 3)));

        assertFalse(m.shouldCollect(chunk(2)));
        assertTrue(m.shouldCollect(chunk(1)));
        assertFalse(m.shouldCollect(chunk(1)));
        assertTrue(m.shouldCollect(chunk(2)));

        assertFalse(m.isDone(reply(0, 0x12, 0x34, 0x56, 0x78, 2, 3)));
        assertTrue(m.isDone(reply(0, 0x12, 0x34, 0x56, 0x78, 2, 2)));
        assertTrue(m.isDone(reply(0, 0x12, 0x34, 0x56, 0x78, 2)));
    }
}
