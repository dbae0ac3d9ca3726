package nl.gallafen.communication.serial.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The ring buffer holds serial port data between the network messages and the port reads.
 */
public class RingBufferTest {

    private static byte[] bytes(int from, int count) {
        byte[] b = new byte[count];
        for (int i = 0; i < count; ++i) {
            b[i] = (byte) (from + i);
        }
        return b;
    }

    @Test
    public void keepsDataInOrderWhenMovedOrGrown() {
        RingBuffer buffer = new RingBuffer(8);
        buffer.writeMessage(Message.createFromBytes(MessageType.DATA, 1, bytes(0, 6), 0, 6));

        byte[] read = new byte[4];
        assertEquals(4, buffer.readBytes(read, 0, 4));
        assertArrayEquals(bytes(0, 4), read);

        // fits only after the unread bytes are moved to the front
        buffer.writeBytes(bytes(6, 5), 0, 5);
        // does not fit at all: the buffer grows
        buffer.writeBytes(bytes(11, 20), 0, 20);
        assertEquals(27, buffer.available());

        byte[] rest = new byte[40];
        assertEquals(27, buffer.readBytes(rest, 0, 40));
        byte[] got = new byte[27];
        System.arraycopy(rest, 0, got, 0, 27);
        assertArrayEquals(bytes(4, 27), got);
    }

    @Test
    public void closedBufferEndsReadsAndDropsWrites() {
        RingBuffer buffer = new RingBuffer(4);
        buffer.writeBytes(bytes(0, 2), 0, 2);
        buffer.close();

        buffer.writeBytes(bytes(0, 2), 0, 2);
        assertEquals(0, buffer.available());
        assertEquals(-1, buffer.readBytes(new byte[2], 0, 2));
    }
}
