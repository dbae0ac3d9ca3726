package nl.gallafen.train.can;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import nl.gallafen.io.StreamSourceAdapter;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.bytes.ByteData;

import org.junit.Test;

/**
 * An event that comes before the response is handed to the processor; the response is returned
 * to the waiting request.
 */
public class CanClientTest {

    @Test
    public void eventBeforeResponseGoesToProcessor() throws Exception {
        PipedOutputStream device = new PipedOutputStream();
        PipedInputStream input = new PipedInputStream(device);
        DeviceIo io = new DeviceIo(new ByteArrayOutputStream(),
                new StreamSourceAdapter(input, 64, 256, "test input"));
        BlockingQueue<ByteData> events = new LinkedBlockingQueue<>();
        BlockingQueue<IOException> failures = new LinkedBlockingQueue<>();
        IoErrorListener errors = new IoErrorListener() {
            public void onIoError(IOException error) { failures.add(error); }
            public void onDataSent(ByteData data) { }
        };
        CanClient client = new CanClient(io, errors, events::add);
        CountDownLatch done = new CountDownLatch(1);
        client.start();
        try {
            Thread answer = new Thread(() -> {
                try {
                    Thread.sleep(100);
                    device.write("t1\rv12\r".getBytes("ISO-8859-1"));
                    device.flush();
                    // A pipe whose writer thread has ended reports an error to its reader.
                    done.await();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            answer.start();

            Message response = client.request(MessageType.VERSION);

            assertEquals(MessageType.VERSION, response.getType());
            Message event = (Message) events.poll(2, TimeUnit.SECONDS);
            assertEquals(MessageType.TERMINAL, event.getType());
            assertEquals(0, failures.size());
        } finally {
            client.stop();
            done.countDown();
        }
    }
}
