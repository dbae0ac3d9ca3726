package nl.gallafen.train.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The command station message readers check each received packet with these checksums: an
 * XpressNet/RMX style packet is valid when the XOR of all its bytes is 0, a LocoNet packet when
 * the low seven bits of its byte sum are 0.
 */
public class ChecksumsTest {

    @Test
    public void xorChecksumCoversOnlyTheGivenSliceAndIsZeroForAValidPacket() {
        // header 0x21, data 0x24, check byte 0x21 ^ 0x24 = 0x05
        byte[] packet = { 0x21, 0x24, 0x05 };
        assertEquals(0x05, Checksums.xorChecksum(packet, 0, 2));
        assertEquals(0, Checksums.xorChecksum(packet, 0, 3));

        byte[] framed = { (byte) 0xFF, 0x21, 0x24, 0x05, (byte) 0xFF };
        assertEquals(0, Checksums.xorChecksum(framed, 1, 3));
        assertEquals(0x24, Checksums.xorChecksum(framed, 2, 1));
    }

    @Test
    public void sumChecksumKeepsTheLowEightBitsOfTheSignedSum() {
        assertEquals((byte) 0x81, Checksums.sumChecksum(new byte[] { 0x7F, 0x02 }, 0, 2));
        // 0xB0 + 0x01 + 0x4F = 0x100: a LocoNet packet whose check byte makes the sum wrap to 0
        byte[] locoNet = { 0x00, (byte) 0xB0, 0x01, 0x4F };
        assertEquals(0, Checksums.sumChecksum(locoNet, 1, 3) & 0x7F);
        assertEquals((byte) 0xB1, Checksums.sumChecksum(locoNet, 0, 3));
    }
}
