package nl.gallafen.train.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import nl.gallafen.communication.iface.DatagramService;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.command.DecoderStep;
import nl.gallafen.train.control.command.SetAccessoryState;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control4.FeedbackContainer;
import nl.gallafen.train.control4.Interfaces;
import nl.gallafen.train.control4.Location;
import nl.gallafen.train.control4.LocomotiveManager;
import nl.gallafen.train.control4.SimpleItem;
import nl.gallafen.train.control4.TrainSimulation;
import nl.gallafen.train.control4.TurnoutElement;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.util.Codec;

/**
 * A Central Station 2 interface of a layout, connected to the station at its network address,
 * sends a locomotive's speed and a turnout's state as the CAN frames its session builds; what the
 * station reports comes back into the layout's locomotive and feedback contact.
 */
public class StationConnectionTest {

    @Test
    public void speedAndTurnoutReachTheStationAtItsAddress() throws Exception {
        List<String> frames = new CopyOnWriteArrayList<>();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread station = new Thread(() -> {
                try (Socket s = server.accept(); DataInputStream in = new DataInputStream(s.getInputStream())) {
                    OutputStream out = s.getOutputStream();
                    byte[] frame = new byte[13];
                    while (true) {
                        in.readFully(frame);
                        frames.add(Codec.toHex(frame, "").trim());
                        // The station answers each frame with the same frame with the reply bit set.
                        frame[1] |= 1;
                        if (frame[1] == 0x17) {
                            // Before answering the turnout, the station reports locomotive 3 at speed
                            // 256 (set by another handset); after it, contact 5 occupied.
                            out.write(Codec.fromHex("00094711060000C00301000000"));
                            out.write(frame);
                            frame = Codec.fromHex("00224711080000000500010000");
                        }
                        out.write(frame);
                        out.flush();
                    }
                } catch (IOException closed) {
                }
            });
            station.setDaemon(true);
            station.start();
            TrainSimulation layout = new TrainSimulation();
            Interfaces interfaces = (Interfaces) layout.getDeviceRegistry();
            Controller cs2 = interfaces.createTrain("CS2", "", ControllerType.CS2, true);
            cs2.setConnection(DatagramService.ofNameAndPort("127.0.0.1", server.getLocalPort()));
            interfaces.addInterface(cs2);
            cs2.setConfig(ControlAction.CONNECT);
            Location loco = new Location("3", "loco", LocomotiveType.DIESEL, true, Direction2.FORWARD);
            loco.setRoute(AddressList.of(3));
            loco.setScheme(DccProtocol.ADDRESS_28);
            ((LocomotiveManager) layout.getLocomotiveFactory()).addLocomotive(loco);
            loco.setTrain(cs2);
            SimpleItem contact = new SimpleItem("5", "contact", FeedbackType.values()[0]);
            contact.setRoute(AddressList.of(5));
            ((FeedbackContainer) layout.getFeedbackManager()).addFeedback(contact);
            contact.setTrain(cs2);
            TurnoutElement turnout = new TurnoutElement("5", "turnout", TurnoutState.STRAIGHT, TurnoutType.LEFT);
            turnout.setAddress(Address3.of(5));
            cs2.send(new DecoderStep(loco, 14, Direction2.FORWARD));
            cs2.send(new SetAccessoryState(turnout, TurnoutState.BRANCH, cs2.nextSequence()));
            // Speed 14 of DCC address 3 (0xC003), then turnout 5 (0x3004) branch, switching 500 ms.
            String speed = "0008BF46060000C00301E20000";
            String switched = "0016BF460800003004000101F4";
            for (int i = 0; i < 150 && !contact.getTimedState().isPositive(); i++) {
                Thread.sleep(100);
            }
            cs2.setConfig(ControlAction.OFFLINE);
            assertTrue(frames.toString(), frames.contains(speed) && frames.contains(switched));
            // 256 of the station's 0..1000 is step 7 of 28.
            assertEquals(7, loco.getSpeed3());
            assertTrue(contact.getTimedState().isPositive());
        }
    }
}
