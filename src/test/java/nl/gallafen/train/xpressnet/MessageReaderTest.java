package nl.gallafen.train.xpressnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * A packet read back from the station's stream is the packet that was created and sent; a
 * prefix is kept as the offset, and a packet with a bad checksum is dropped whole.
 */
public class MessageReaderTest {

    @Test
    public void readsPrefixedPacketAsSent() throws IOException {
        Message sent = Message.create(MessageType.GET_LOCOMOTIVE, 0x00, 0x03, 0x07);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xff);
        out.write(0xfe);
        sent.writeTo(out);

        MessageReader reader = new MessageReader(new ByteArrayInputStream(out.toByteArray()), 128);
        Message read = reader.readMessageAt(2);

        assertEquals(2, read.getOffset());
        assertEquals(MessageType.GET_LOCOMOTIVE, read.getType());
        assertEquals(sent.length2(), read.length2());
        for (int i = 0; i < sent.length2(); i++) {
            assertEquals(sent.byteAt(i), read.byteAt(i));
        }
    }

    @Test
    public void dropsPacketWithBadChecksumAndReadsTheNext() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Message.create(MessageType.OPERATIONS, 0x24).writeTo(out);
        byte[] bad = out.toByteArray();
        bad[bad.length - 1] ^= 0x01;
        out.reset();
        out.write(bad);
        Message.create(MessageType.OPERATIONS, 0x24).writeTo(out);

        MessageReader reader = new MessageReader(new ByteArrayInputStream(out.toByteArray()), 128);

        assertNull(reader.readMessageAt(0));
        assertEquals(MessageType.OPERATIONS, reader.readMessageAt(0).getType());
    }
}
