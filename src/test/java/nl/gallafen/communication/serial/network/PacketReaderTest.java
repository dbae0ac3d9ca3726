package nl.gallafen.communication.serial.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The serial server and its clients exchange messages framed by PacketWriter and read back by
 * PacketReader.
 */
public class PacketReaderTest {

    @Test
    public void readsBackWhatTheWriterFramedAndClosesAtEndOfInput() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        PacketWriter writer = new PacketWriter(wire, () -> { });

        byte[] data = new byte[70000];
        for (int i = 0; i < data.length; ++i) {
            data[i] = (byte) (i * 7);
        }
        writer.writeMessage(Message.createWithValues(MessageType.PIN, 3, 1, 0));
        writer.writeMessage(Message.createFromBytes(MessageType.DATA, 2, data, 0, data.length));

        byte[] bytes = wire.toByteArray();
        // each message is preceded by its length, big-endian, in four bytes: 4, then 70002
        assertArrayEquals(new byte[] {0, 0, 0, 4}, java.util.Arrays.copyOfRange(bytes, 0, 4));
        assertArrayEquals(new byte[] {0, 1, 0x11, 0x72}, java.util.Arrays.copyOfRange(bytes, 8, 12));

        List<Message> received = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch closed = new CountDownLatch(1);
        PacketReader reader = new PacketReader(new ByteArrayInputStream(bytes), closed::countDown) {
            @Override
            protected void onMessage(Message message) {
                received.add(message);
            }
        };
        reader.start();

        assertTrue("connection not closed at end of input", closed.await(5, TimeUnit.SECONDS));
        reader.stop();
        assertEquals(2, received.size());

        Message pin = received.get(0);
        assertEquals(MessageType.PIN, pin.getType());
        assertEquals(3, pin.getParam());
        assertEquals(2, pin.getDataLength());
        assertEquals(1, pin.getDataByte(0));

        Message bulk = received.get(1);
        assertEquals(MessageType.DATA, bulk.getType());
        assertEquals(2, bulk.getParam());
        byte[] copy = new byte[data.length];
        bulk.copyTo(0, copy, 0, copy.length);
        assertArrayEquals(data, copy);
    }
}
