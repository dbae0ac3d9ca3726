package nl.gallafen.train.z21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import nl.gallafen.io.StreamSourceAdapter;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.decoder.Opcode;

/**
 * A station that reports feedback before it acks a command: the feedback goes to the listener,
 * and only the command itself reaches the station.
 */
public class CommandSender2Test {

    @Test(timeout = 10000)
    public void feedbackBeforeTheAckIsDispatched() throws Exception {
        PipedOutputStream device = new PipedOutputStream();
        PipedInputStream input = new PipedInputStream(device);
        List<String> commands = new ArrayList<>();
        OutputStream station = new OutputStream() {
            private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                pending.write(b);
            }

            @Override
            public void flush() throws IOException {
                byte[] bytes = pending.toByteArray();
                pending.reset();
                if (bytes.length == 1 && bytes[0] == XbusCommand.ACK.getCode()) {
                    return; // the ack of a message read
                }
                commands.add(Arrays.toString(bytes));
                if (commands.size() == 1) {
                    device.write(new byte[] {0x20, 0x42, 0x01, 0x02, 0x41}); // feedback
                    Message.getType(Opcode.RESULT, 0).writeTo(device); // ack OK
                    device.flush();
                }
            }
        };
        IoErrorListener errors = new IoErrorListener() {
            public void onIoError(IOException error) { }
            public void onDataSent(ByteData data) { }
        };
        BlockingQueue<ByteData> events = new LinkedBlockingQueue<>();
        CommandSender2 sender = new CommandSender2(
                new DeviceIo(station, new StreamSourceAdapter(input, 64, 256, "test input")), errors, events::add);
        sender.start();
        try {
            Thread.sleep(500); // the input reader has started
            assertTrue(sender.waitForAck(Message.fromCommand(XbusCommand.SET_REPEAT, 3), 500));
            assertEquals(1, commands.size());
            Message event = (Message) events.poll(2, TimeUnit.SECONDS);
            assertEquals(XbusCommand.FEEDBACK, XbusCommand.fromMessage(event));
        } finally {
            sender.stop();
        }
    }
}
