package nl.gallafen.train.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static nl.gallafen.train.control.StationStreams.connect;
import static nl.gallafen.train.control.StationStreams.contact5;
import static nl.gallafen.train.control.StationStreams.driveLocomotive3;
import static nl.gallafen.train.control.StationStreams.readFrame;
import static nl.gallafen.train.control.StationStreams.serve;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;

import nl.gallafen.communication.iface.DatagramService;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control4.Location;
import nl.gallafen.train.control4.SimpleItem;
import nl.gallafen.train.control4.TrainSimulation;
import nl.gallafen.util.Codec;

/**
 * A Central Station 2 interface of a layout, connected to the station at its network address,
 * sends a locomotive's speed and a turnout's state as the CAN frames its session builds; what the
 * station reports comes back into the layout's locomotive and feedback contact.
 */
public class StationConnectionTest {

    @Test
    public void speedAndTurnoutReachTheStationAtItsAddress() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The station answers each frame with the same frame with the reply bit set.
            List<String> frames = serve(server, (in, out, received) -> {
                byte[] frame = readFrame(in, received);
                if (frame[1] == 0x17) {
                    // Before answering the turnout, the station reports locomotive 3 at speed
                    // 256 (set by another handset); after it, contact 5 occupied.
                    out.write(Codec.fromHex("00094711060000C00301000000"));
                    out.write(frame);
                    frame = Codec.fromHex("00224711080000000500010000");
                }
                out.write(frame);
            });
            TrainSimulation layout = new TrainSimulation();
            Controller cs2 = connect(layout, ControllerType.CS2, DatagramService.ofNameAndPort("127.0.0.1", server.getLocalPort()));
            SimpleItem contact = contact5(layout, cs2);
            Location loco = driveLocomotive3(layout, cs2);
            // Speed 14 of DCC address 3 (0xC003), then turnout 5 (0x3004) branch, switching 500 ms.
            String speed = "0008BF46060000C00301E20000";
            String switched = "0016BF460800003004000101F4";
            for (int i = 0; i < 150 && !contact.getTimedState().isPositive(); i++) {
                Thread.sleep(100);
            }
            // Reversing the locomotive sends it backward (direction 2) from the direction it had.
            String backward = "000ABF46050000C00302000000";
            loco.reverseDirection();
            for (int i = 0; i < 50 && !frames.contains(backward); i++) {
                Thread.sleep(100);
            }
            cs2.setConfig(ControlAction.OFFLINE);
            assertTrue(frames.toString(), frames.contains(speed) && frames.contains(switched) && frames.contains(backward));
            // 256 of the station's 0..1000 is step 7 of 28.
            assertEquals(7, loco.getSpeed3());
            assertTrue(contact.getTimedState().isPositive());
        }
    }
}
