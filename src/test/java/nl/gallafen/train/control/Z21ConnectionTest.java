package nl.gallafen.train.control;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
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
 * A Z21 interface of a layout sends a locomotive's speed and a turnout's state as the LAN frames
 * of its X-Bus commands, in datagrams to the station's address; an RM-bus report of the station
 * comes back into the layout's feedback contact.
 */
public class Z21ConnectionTest {

    @Test
    public void speedAndTurnoutReachTheStationAsDatagrams() throws Exception {
        List<String> frames = new CopyOnWriteArrayList<>();
        try (DatagramSocket station = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            Thread listener = new Thread(() -> {
                byte[] buffer = new byte[1500];
                try {
                    while (true) {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        station.receive(packet);
                        String frame = Codec.toHex(Arrays.copyOf(buffer, packet.getLength()), "").trim();
                        frames.add(frame);
                        if (frame.startsWith("0A004000E4")) {
                            // After the speed, the RM-bus reports input 5 of group 0 occupied.
                            byte[] report = Codec.fromHex("0F0080000010000000000000000000");
                            station.send(new DatagramPacket(report, report.length, packet.getSocketAddress()));
                        }
                        if (frame.equals("07004000212100")) {
                            // X-Bus version 3.0 of a Z21, which takes the drive commands of that version.
                            byte[] reply = Codec.fromHex("090040006321301260");
                            station.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                        }
                    }
                } catch (IOException closed) {
                }
            });
            listener.setDaemon(true);
            listener.start();
            TrainSimulation layout = new TrainSimulation();
            Interfaces interfaces = (Interfaces) layout.getDeviceRegistry();
            Controller z21 = interfaces.createTrain("Z21", "", ControllerType.Z21, true);
            z21.setConnection(DatagramService.ofNameAndPort("127.0.0.1", station.getLocalPort()));
            interfaces.addInterface(z21);
            z21.setConfig(ControlAction.CONNECT);
            Location loco = new Location("3", "loco", LocomotiveType.DIESEL, true, Direction2.FORWARD);
            loco.setRoute(AddressList.of(3));
            loco.setScheme(DccProtocol.ADDRESS_28);
            ((LocomotiveManager) layout.getLocomotiveFactory()).addLocomotive(loco);
            loco.setTrain(z21);
            SimpleItem contact = new SimpleItem("5", "contact", FeedbackType.values()[0]);
            contact.setRoute(AddressList.of(5));
            ((FeedbackContainer) layout.getFeedbackManager()).addFeedback(contact);
            contact.setTrain(z21);
            TurnoutElement turnout = new TurnoutElement("5", "turnout", TurnoutState.STRAIGHT, TurnoutType.LEFT);
            turnout.setAddress(Address3.of(5));
            z21.send(new DecoderStep(loco, 14, Direction2.FORWARD));
            z21.send(new SetAccessoryState(turnout, TurnoutState.BRANCH, z21.nextSequence()));
            // LAN_X_SET_LOCO_DRIVE: 28 steps, address 3, forward step 14; LAN_X_SET_TURNOUT: turnout 5
            // (index 4), second output, activated.
            String speed = "0A004000E4120003986D";
            String switched = "0900400053000489DE";
            for (int i = 0; i < 150 && !(frames.contains(switched) && contact.getTimedState().isPositive()); i++) {
                Thread.sleep(100);
            }
            z21.setConfig(ControlAction.OFFLINE);
            assertTrue(frames.toString(), frames.contains(speed) && frames.contains(switched));
            assertTrue(contact.getTimedState().isPositive());
        }
    }
}
