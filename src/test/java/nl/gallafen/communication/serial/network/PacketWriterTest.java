package nl.gallafen.communication.serial.network;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class PacketWriterTest {

    /** A connection whose stream fails is closed, so the session ends instead of hanging. */
    @Test
    public void failedWriteClosesTheConnection() {
        OutputStream broken = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("connection reset");
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                throw new IOException("connection reset");
            }
        };
        AtomicInteger closes = new AtomicInteger();
        PacketWriter writer = new PacketWriter(broken, 16, closes::incrementAndGet);

        writer.writeMessage(Message.createWithString(MessageType.OPEN, 1, 0, "COM3"));

        assertEquals(1, closes.get());
    }
}
