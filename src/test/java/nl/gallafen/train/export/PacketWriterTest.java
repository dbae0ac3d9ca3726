package nl.gallafen.train.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;

import nl.gallafen.train.model.decoding.PacketReader;
import nl.gallafen.train.model.decoding.WriterEvent;

/**
 * Messages one side of the layout connection writes, read back by the other side.
 */
public class PacketWriterTest {

    private static byte[] bytesOf(WriterEvent message) {
        byte[] data = new byte[message.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = message.getData().byteAt(i);
        }
        return data;
    }

    @Test
    public void messagesReadBackOneByOneUntilTheStreamEnds() throws IOException {
        byte[] first = { 3, 7, -1, 0, 42 };
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        PacketWriter writer = new PacketWriter(stream);
        writer.write(new WriterEvent(first, first.length));
        writer.write(WriterEvent.REFRESH);
        writer.write(new WriterEvent(first, 2));
        writer.close();

        PacketReader reader = new PacketReader(new ByteArrayInputStream(stream.toByteArray()));
        assertEquals(Arrays.toString(first), Arrays.toString(bytesOf(reader.read())));
        assertEquals(0, reader.read().size());
        assertEquals("[3, 7]", Arrays.toString(bytesOf(reader.read())));
        try {
            reader.read();
            fail("read past the last message");
        } catch (EOFException expected) {
            // the peer has closed the connection
        }
    }

    @Test(expected = EOFException.class)
    public void aMessageCutOffByTheStreamEndIsNoMessage() throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        new PacketWriter(stream).write(new WriterEvent(new byte[] { 1, 2, 3, 4 }, 4));
        byte[] cut = Arrays.copyOf(stream.toByteArray(), stream.size() - 1);
        new PacketReader(new ByteArrayInputStream(cut)).read();
    }

    @Test
    public void closeAfterAFailedWriteStillClosesTheStream() {
        boolean[] closed = { false };
        OutputStream broken = new OutputStream() {
            @Override public void write(int b) throws IOException { throw new IOException("connection lost"); }
            @Override public void close() { closed[0] = true; }
        };
        PacketWriter writer = new PacketWriter(broken);
        writer.write(new WriterEvent(new byte[] { 1 }, 1));
        writer.close();
        assertTrue("stream closed", closed[0]);
    }
}
