package nl.gallafen.train.decoder;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.control.Connection;

public class XpressNetCommunicatorTest {

    @Test
    public void trackPowerOnIsAnsweredByTheStatusBroadcast() throws IOException {
        PipedOutputStream stationOut = new PipedOutputStream();
        DirectStreamInput station = new DirectStreamInput(new PipedInputStream(stationOut), 16, 16, "station");
        OutputStream toStation = new OutputStream() {
            private int written;

            @Override
            public void write(int b) throws IOException {
                // Once the whole request (21 81 A0) is written, the station broadcasts "normal
                // operation resumed" (61 01, checksum 60) and sends nothing else.
                if (++written == 3) {
                    stationOut.write(new byte[] { 0x61, 0x01, 0x60 });
                    stationOut.flush();
                }
            }
        };
        XpressNetCommunicator communicator = new XpressNetCommunicator(Connection.wrap(toStation, station), e -> { }, m -> { });
        communicator.start();
        try {
            assertTrue(communicator.sendWithRetries(communicator.getMessageFactory().create(Opcode.OPERATIONS, 0x81), 500));
        } finally {
            communicator.stop();
        }
    }
}
