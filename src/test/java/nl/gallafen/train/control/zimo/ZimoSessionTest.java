package nl.gallafen.train.control.zimo;

import static nl.gallafen.train.control.StationStreams.quietListener;
import static nl.gallafen.train.control.StationStreams.silentConnection;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.LocSpeedRequest;
import nl.gallafen.train.control.xpressnet.Mx1Session;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.TrainDirection;

/**
 * The frame the Zimo MX1 session writes for a command, on a stream.
 */
public class ZimoSessionTest {

    @Test
    public void stopIsATrackRequestToTheCommandStation() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Connection connection = silentConnection(out);
        Mx1Session session = new Mx1Session(Layout.createEmpty(), quietListener(), connection,
                ZimoController.REFRESH_INTERVAL);

        // No answer comes, so the request waits out its timeout and the session goes on.
        session.sendStop();

        // Length 4, then sequence 1, the command station's kind (0), the track code 0x02 and
        // parameter 1 (stop).
        assertArrayEquals(new byte[] { 4, 1, 0, 0x02, 1 }, out.toByteArray());
    }

    @Test
    public void forwardSpeedLeavesTheBackwardBitClear() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Layout layout = Layout.createEmpty();
        ZimoController zimo = (ZimoController) layout.getSignals().createConnection(InterfaceType.ZIMO);
        Mx1Session session = zimo.createStation(silentConnection(out));
        Locomotive2 loc = layout.getLocomotives().createLocomotive("L1", "", LocomotiveType.DIESEL, true,
                TrainDirection.FORWARD);
        loc.setAddress(3);

        session.handleLoc(LocSpeedRequest.of(loc, 10, TrainDirection.FORWARD, false));

        // Length, sequence, kind, the loco code 0x03, address 3 in two bytes, the speed, then the
        // flags byte, whose bit 0x20 marks backward.
        byte[] frame = out.toByteArray();
        assertEquals(3, frame[3]);
        assertEquals(0, frame[7] & 0x20);
    }

    @Test
    public void refreshQueriesTheSecondAddressToo() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Layout layout = Layout.createEmpty();
        ZimoController zimo = (ZimoController) layout.getSignals().createConnection(InterfaceType.ZIMO);
        Mx1Session session = zimo.createStation(silentConnection(out));
        Locomotive2 loc = layout.getLocomotives().createLocomotive("L1", "", LocomotiveType.DIESEL, true,
                TrainDirection.FORWARD);
        loc.setAddress(3);
        loc.setSecondAddress(5);

        // No answer comes, so each query waits out its timeout and the next one goes out.
        session.refreshLocomotive(loc);

        // Two loco queries of six bytes each; the address is in the last two bytes of each.
        byte[] frames = out.toByteArray();
        assertEquals(12, frames.length);
        assertEquals(3, frames[5]);
        assertEquals(5, frames[11]);
    }
}
