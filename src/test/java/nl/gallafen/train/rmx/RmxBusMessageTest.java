package nl.gallafen.train.rmx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A text frame of the RMX bus: the string follows the int data, one byte per character, and
 * reads back as written; the checksum makes the XOR of the whole frame zero.
 */
public class RmxBusMessageTest {

    @Test
    public void textFrameReadsBackAfterTheData() {
        RmxBusMessage msg = RmxBusMessage.createMessage(MessageType.LOC_DATABASE, "Br 01", 7, 9);

        assertEquals(4 + 2 + 5, msg.length());
        assertEquals(2 + 5, msg.getDataLength());
        assertEquals(7, msg.getByte(0));
        assertEquals(9, msg.getByte(1));
        assertEquals("Br 01", msg.getString(2, 5));

        int xor = 0;
        for (int i = 0; i < msg.length(); i++) {
            xor ^= msg.getUnsignedByte(i);
        }
        assertEquals(0, xor);
    }
}
