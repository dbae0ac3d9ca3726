package nl.gallafen.train.xpressnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The XpressNet packets sent to a command station, and the ones read back from a buffer.
 */
public class MessageTest {

    private static byte[] bytesOf(Message message) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        message.writeTo(out);
        return out.toByteArray();
    }

    @Test
    public void createdPacketEndsWithXorOfHeaderAndData() throws IOException {
        // 0x21 0x24 (version request) ends with 0x21 ^ 0x24 = 0x05.
        Message version = Message.create(MessageType.OPERATIONS, 0x24);
        assertArrayEquals(new byte[] {0x21, 0x24, 0x05}, bytesOf(version));
        assertEquals(MessageType.OPERATIONS, version.getType());

        // Data above 0xff is cut to its low byte; the checksum covers the bytes as sent.
        Message accessory = Message.create(MessageType.SET_ACCESSORY, 0x105, 0x88);
        assertArrayEquals(new byte[] {0x52, 0x05, (byte) 0x88, (byte) (0x52 ^ 0x05 ^ 0x88)},
                bytesOf(accessory));
    }

    @Test
    public void dataCountMustMatchTheLengthInTheHeader() {
        try {
            Message.create(MessageType.SET_ACCESSORY, 0x01);
            fail("one data byte for a two-byte command");
        } catch (IllegalArgumentException expected) {
            // the header 0x52 codes two data bytes
        }
    }

    @Test
    public void receivedPacketIsReadPastItsLeader() {
        // Two leader bytes (a transport prefix) before the reply 0x62 0x22 0x40 0x00.
        byte[] buffer = {(byte) 0xee, 0x7f, (byte) 0xff, 0x62, 0x22, 0x40, 0x00, 0x33};
        Message reply = Message.fromBuffer(buffer, 1, 6, 2);
        buffer[4] = 0; // the message keeps its own copy

        assertEquals(MessageType.SYSTEM, reply.getType());
        assertEquals(0x22, reply.byteAt(1));
        assertEquals(0x2240, reply.getWord(1));
        assertEquals(4, reply.length2());
        assertEquals(0x7f, reply.getByte(0));
    }
}
