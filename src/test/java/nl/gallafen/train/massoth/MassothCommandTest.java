package nl.gallafen.train.massoth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import nl.gallafen.io.ChecksumException;

/**
 * The first byte of a Massoth packet carries the command in its low 5 bits and the payload length
 * in its upper 3 bits; only when the low bits are zero does the whole byte name the command.
 */
public class MassothCommandTest {

    @Test
    public void fromCodeIgnoresTheLengthBitsUnlessTheCommandBitsAreZero() {
        // Length 2 with DRIVE (0x01) and length 3 with FUNCTION (0x02).
        assertEquals(MassothCommand.DRIVE, MassothCommand.fromCode(0x41));
        assertEquals(MassothCommand.FUNCTION, MassothCommand.fromCode(0x62));
        // Zero command bits: the whole byte is the code.
        assertEquals(MassothCommand.SYSTEM, MassothCommand.fromCode(0x00));
        assertEquals(MassothCommand.XOR_ERROR, MassothCommand.fromCode(0x20));
        assertEquals(MassothCommand.VEHICLE_RESPONSE, MassothCommand.fromCode(0x40));
        assertEquals(MassothCommand.DECODER_RESPONSE, MassothCommand.fromCode(0x80));
        // Unassigned command bits and bytes outside 0..255 are unknown.
        assertEquals(MassothCommand.UNKNOWN, MassothCommand.fromCode(0x03));
        assertEquals(MassothCommand.UNKNOWN, MassothCommand.fromCode(0x100));
        assertFalse(MassothCommand.fromCode(0xA0).isKnown());
    }

    @Test
    public void aLongLengthByteFromNoiseEndsInAChecksumError() {
        // Code 0x00 announces a length byte; 255 is the longest it can say.
        byte[] noise = new byte[3 + 255];
        noise[1] = 0x21;
        noise[2] = (byte) 255;
        for (int i = 3; i < noise.length; i++) {
            noise[i] = 0x01;
        }
        Exception thrown = null;
        try {
            new MassothFrameReader(new ByteArrayInputStream(noise)).read(m -> { });
        } catch (Exception e) {
            thrown = e;
        }
        assertTrue(String.valueOf(thrown), thrown instanceof ChecksumException);
        thrown = null;
        try {
            new MessageReader(new ByteArrayInputStream(noise)).readMessage10();
        } catch (Exception e) {
            thrown = e;
        }
        assertTrue(String.valueOf(thrown), thrown instanceof ChecksumException);
    }

    @Test
    public void aShortHeaderPacketReadsItsLengthFromTheFirstByte() {
        // A received DRIVE packet with 2 data bytes: (2 << 5) | 0x01, checksum, data.
        Message received = Message.copyRange(new byte[] { 0x41, 0x00, 0x03, 0x1F }, 0, 4);
        assertEquals(2, received.getDataLength());
        assertEquals(0x1F, received.byteAt(1));
    }
}
