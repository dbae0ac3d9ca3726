package nl.gallafen.train.rmx;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import nl.gallafen.io.StreamSourceAdapter;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.bytes.ByteData;

/**
 * A station that sends a new-style functions event before it answers a read: the event goes to
 * the listener and the read gets its own reply.
 */
public class RmxControllerTest {

    @Test(timeout = 10000)
    public void aFunctionsEventBeforeTheReplyIsDispatched() throws Exception {
        PipedOutputStream device = new PipedOutputStream();
        PipedInputStream input = new PipedInputStream(device);
        MessageWriter station = new MessageWriter(device, 0x7D, true);
        OutputStream toStation = new OutputStream() {
            private boolean answered;

            @Override
            public void write(int b) { }

            @Override
            public void flush() {
                if (!answered) {
                    answered = true;
                    station.writePacket(RmxMessage.of(MessageType.LOC_NEW_FUNCTIONS, 0, 3, 0, 1, 0, 0));
                    station.writePacket(RmxMessage.of(MessageType.READ, 5, 42));
                }
            }
        };
        IoErrorListener errors = new IoErrorListener() {
            public void onIoError(IOException error) { }
            public void onDataSent(ByteData data) { }
        };
        BlockingQueue<ByteData> events = new LinkedBlockingQueue<>();
        RmxController rmx = RmxController.create(
                new DeviceIo(toStation, new StreamSourceAdapter(input, 64, 256, "test input")), errors, events::add, false);
        rmx.start();
        try {
            Thread.sleep(500); // the input reader has started
            RmxMessage reply = rmx.sendRequest(RmxMessage.of(MessageType.READ, 5));
            assertEquals(MessageType.READ, reply.getType());
            assertEquals(42, reply.getDataByte(1));
            assertEquals(MessageType.LOC_NEW_FUNCTIONS, ((RmxMessage) events.poll(2, TimeUnit.SECONDS)).getType());
        } finally {
            rmx.stop();
        }
    }
}
