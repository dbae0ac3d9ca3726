package nl.gallafen.train.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The LocoNet message readers check each received packet with this checksum: a packet is valid
 * when the low seven bits of its byte sum are 0.
 */
public class ChecksumsTest {

    @Test
    public void sumChecksumKeepsTheLowEightBitsOfTheSignedSum() {
        assertEquals((byte) 0x81, Checksums.sumChecksum(new byte[] { 0x7F, 0x02 }, 0, 2));
        // 0xB0 + 0x01 + 0x4F = 0x100: a LocoNet packet whose check byte makes the sum wrap to 0
        byte[] locoNet = { 0x00, (byte) 0xB0, 0x01, 0x4F };
        assertEquals(0, Checksums.sumChecksum(locoNet, 1, 3) & 0x7F);
        assertEquals((byte) 0xB1, Checksums.sumChecksum(locoNet, 0, 3));
    }
}
