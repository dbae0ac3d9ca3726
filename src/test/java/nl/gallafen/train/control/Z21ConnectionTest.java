package nl.gallafen.train.control;

import static org.junit.Assert.assertEquals;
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
import nl.gallafen.train.control.decoder.Z21Remote;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control4.Location;
import nl.gallafen.train.control4.LocomotiveManager;
import nl.gallafen.train.control4.SimpleItem;
import nl.gallafen.train.control4.TrainSimulation;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.LocomotiveType;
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
            Controller z21 = StationStreams.connect(layout, ControllerType.Z21,
                    DatagramService.ofNameAndPort("127.0.0.1", station.getLocalPort()));
            SimpleItem contact = StationStreams.contact5(layout, z21);
            StationStreams.driveLocomotive3(layout, z21);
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

    @Test
    public void remoteAnswersAHandheldAndDrivesItsLocomotive() throws Exception {
        TrainSimulation layout = new TrainSimulation();
        Location loco = new Location("3", "loco", LocomotiveType.DIESEL, true, Direction2.FORWARD);
        loco.setRoute(AddressList.of(3));
        loco.setScheme(DccProtocol.ADDRESS_28);
        ((LocomotiveManager) layout.getLocomotiveFactory()).addLocomotive(loco);
        Z21Remote remote = new Z21Remote(layout);
        remote.start();
        try (DatagramSocket handheld = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            handheld.setSoTimeout(2000);
            InetAddress station = InetAddress.getLoopbackAddress();
            // LAN_GET_SERIAL_NUMBER
            byte[] request = Codec.fromHex("04001000");
            handheld.send(new DatagramPacket(request, request.length, station, 21105));
            byte[] buffer = new byte[64];
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            handheld.receive(reply);
            assertEquals("08001000AFBE0712", Codec.toHex(Arrays.copyOf(buffer, reply.getLength()), "").trim());
            // LAN_X_SET_LOCO_DRIVE: 28 steps, address 3, forward step 0x18
            request = Codec.fromHex("0A004000E4120003986D");
            handheld.send(new DatagramPacket(request, request.length, station, 21105));
            for (int i = 0; i < 50 && loco.getSpeed3() == 0; i++) {
                Thread.sleep(50);
            }
            assertTrue(loco.getSpeed3() > 0);
        } finally {
            remote.stop();
        }
    }
}
