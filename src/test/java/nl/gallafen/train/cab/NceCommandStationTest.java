package nl.gallafen.train.cab;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

import nl.gallafen.io.StreamSourceAdapter;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.bytes.ByteData;

/**
 * An NCE station that answers at once: its reply is already in the input when the command has
 * been written, and is taken as the command's reply.
 */
public class NceCommandStationTest {

    @Test(timeout = 10000)
    public void aQuickReplyIsTakenAsTheReply() throws Exception {
        PipedOutputStream device = new PipedOutputStream();
        PipedInputStream input = new PipedInputStream(device);
        OutputStream station = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                // MAIN_ENABLE is answered by '!' as soon as it arrives.
                if ((b & 0xff) == 0x89) {
                    device.write('!');
                    device.flush();
                }
            }

            @Override
            public void flush() {
                try {
                    Thread.sleep(200); // the reply reaches the input before the write returns
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        IoErrorListener errors = new IoErrorListener() {
            public void onIoError(IOException error) { }
            public void onDataSent(ByteData data) { }
        };
        NceCommandStation nce = new NceCommandStation(
                new DeviceIo(station, new StreamSourceAdapter(input, 64, 256, "test input")), errors, null);
        nce.start();
        try {
            Thread.sleep(500); // the input reader has started and dropped what was there before
            assertTrue(nce.send(NceOpcode.MAIN_ENABLE).isSet());
        } finally {
            nce.shutdown();
        }
    }
}
