package nl.gallafen.train.xpressnet;

import static nl.gallafen.train.control.StationStreams.quietListener;
import static nl.gallafen.train.control.StationStreams.silentConnection;
import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import nl.gallafen.train.control.Connection;
import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.decoder.XpressNetCommunicator;
import nl.gallafen.train.decoder.XpressNetMessage;
import nl.gallafen.train.layout.Layout;

/**
 * The frames the Lenz and Hornby stations write for a command, on a stream: the serial stations
 * send the bare XpressNet frame, the USB and LAN interfaces put their prefix in front.
 */
public class LenzProtocolTest {

    private static byte[] stopFrame(boolean prefixed) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Connection connection = silentConnection(out);
        LenzProtocol session = new LenzProtocol(Layout.createEmpty(), quietListener(), connection, 100, false,
                false, prefixed);
        session.sendStop();
        return out.toByteArray();
    }

    @Test
    public void serialStationSendsTheStopFrame() throws IOException {
        // Header 0x21, stop 0x80, and their exclusive or 0xA1.
        assertArrayEquals(new byte[] { 0x21, (byte) 0x80, (byte) 0xA1 }, stopFrame(false));
    }

    @Test
    public void usbAndLanInterfacesPrefixTheFrame() throws IOException {
        assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xFE, 0x21, (byte) 0x80, (byte) 0xA1 }, stopFrame(true));
    }

    @Test
    public void feedbackBroadcastIsPublishedWhenItArrives() throws InterruptedException, IOException {
        // Feedback broadcast: input 2 of module 0 occupied, with no request sent.
        DirectStreamInput station = new DirectStreamInput(
                new ByteArrayInputStream(new byte[] { 0x42, 0x00, 0x42, 0x00 }), 16, 16, "station");
        Connection connection = Connection.wrap(new ByteArrayOutputStream(), station);
        BlockingQueue<Object> published = new ArrayBlockingQueue<>(4);
        XpressNetCommunicator communicator = new XpressNetCommunicator(connection, e -> { }, published::add);
        communicator.start();
        try {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            ((XpressNetMessage) published.poll(1, TimeUnit.SECONDS)).writeTo(frame);
            assertArrayEquals(new byte[] { 0x42, 0x00, 0x42, 0x00 }, frame.toByteArray());
        } finally {
            communicator.stop();
        }
    }
}
