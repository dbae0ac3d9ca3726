package nl.gallafen.train.dcc.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The bytes a DCC command station gets for a speed or function command: address header
 * (one byte below 128, else two with the 0xc0 prefix), command byte, data bytes; the
 * address read back from the header must be the one the command was made for.
 */
public class DccPacketTest {

    private static byte[] sent(DccPacket packet) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        packet.writeTo(out);
        return out.toByteArray();
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void speedCommandsForShortAndLongAddresses() throws IOException {
        DccPacket slow = DccPacket.speed(3, 10, false);
        assertArrayEquals(bytes(0x03, 0xdd, 0x0a), sent(slow));
        assertEquals(3, slow.decodeAddress());
        assertEquals(1, slow.getAddressLength());

        // speed 200 forward: low seven bits with the direction bit (0xc8), then 200 >>> 7 = 1
        DccPacket fast = DccPacket.speed(300, 200, true);
        assertArrayEquals(bytes(0xc1, 0x2c, 0xde, 0xc8, 0x01), sent(fast));
        assertEquals(300, fast.decodeAddress());
        assertEquals(2, fast.getAddressLength());

        // edges: 127 is the last short address, 128 the first long one, and the highest DCC
        // address (10239) still reads back
        assertEquals(1, DccPacket.speed(127, 0, true).getAddressLength());
        assertEquals(128, DccPacket.speed(128, 0, true).decodeAddress());
        assertEquals(10239, DccPacket.speed(10239, 0, true).decodeAddress());
    }

    @Test
    public void functionGroupsKeepOnlyTheirOwnBits() throws IOException {
        assertArrayEquals(bytes(0x03, 0xb5), sent(DccPacket.functionsF5F8(3, 0x05)));
        // bits above F12 are dropped from the F9..F12 nibble
        assertArrayEquals(bytes(0x03, 0xaf), sent(DccPacket.functionsF9F12(3, 0x1f)));
        // F13..F20 and F21..F28 follow their command byte as a whole data byte
        assertArrayEquals(bytes(0x03, 0xde, 0xff), sent(DccPacket.functionsF13F20(3, 0x1ff)));
        assertArrayEquals(bytes(0xc1, 0x2c, 0xdf, 0x81), sent(DccPacket.functionsF21F28(300, 0x81)));
    }
}
