package nl.gallafen.train.loconet;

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
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.command.SetAccessoryState;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control4.Interfaces;
import nl.gallafen.train.control4.Location;
import nl.gallafen.train.control4.LocomotiveManager;
import nl.gallafen.train.control4.TrainSimulation;
import nl.gallafen.train.control4.TurnoutElement;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.util.Codec;

/**
 * A LocoNet over TCP interface of a layout, connected to the station at its network address,
 * sends a locomotive's speed through the slot the station gives it and a turnout's state as
 * LocoNet messages.
 */
public class LocoNetTcpConnectionTest {

    @Test
    public void speedAndTurnoutReachTheStationAtItsAddress() throws Exception {
        List<String> messages = new CopyOnWriteArrayList<>();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread station = new Thread(() -> {
                try (Socket s = server.accept(); DataInputStream in = new DataInputStream(s.getInputStream())) {
                    OutputStream out = s.getOutputStream();
                    while (true) {
                        // The length follows from the opcode: 2, 4 or 6 bytes, or the second byte.
                        int op = in.readUnsignedByte();
                        int second = in.readUnsignedByte();
                        int length = (op & 0x60) == 0x60 ? second : 2 + (op & 0x60) / 0x10;
                        byte[] message = new byte[length];
                        message[0] = (byte) op;
                        message[1] = (byte) second;
                        in.readFully(message, 2, length - 2);
                        messages.add(Codec.toHex(message, "").trim());
                        // LocoNet echoes every message; a slot request is answered with slot 1 of
                        // address 3 free, the move of slot 1 to itself with slot 1 in use.
                        out.write(message);
                        if (op == 0xBF || op == 0xBA) {
                            byte[] slot = Codec.fromHex(op == 0xBF ? "E70E010303000007000000000010" : "E70E013303000007000000000020");
                            out.write(slot);
                        }
                        out.flush();
                    }
                } catch (IOException closed) {
                }
            });
            station.setDaemon(true);
            station.start();
            TrainSimulation layout = new TrainSimulation();
            Interfaces interfaces = (Interfaces) layout.getDeviceRegistry();
            Controller loconet = interfaces.createTrain("LocoNet", "", ControllerType.LOCONET_TCP, true);
            loconet.setConnection(DatagramService.ofNameAndPort("127.0.0.1", server.getLocalPort()));
            interfaces.addInterface(loconet);
            loconet.setConfig(ControlAction.CONNECT);
            Location loco = new Location("3", "loco", LocomotiveType.DIESEL, true, Direction2.FORWARD);
            loco.setRoute(AddressList.of(3));
            loco.setScheme(DccProtocol.ADDRESS_28);
            ((LocomotiveManager) layout.getLocomotiveFactory()).addLocomotive(loco);
            loco.setTrain(loconet);
            TurnoutElement turnout = new TurnoutElement("5", "turnout", TurnoutState.STRAIGHT, TurnoutType.LEFT);
            turnout.setAddress(Address3.of(5));
            loconet.send(new DecoderStep(loco, 14, Direction2.FORWARD));
            loconet.send(new SetAccessoryState(turnout, TurnoutState.BRANCH, loconet.nextSequence()));
            for (int i = 0; i < 50 && messages.stream().noneMatch(m -> m.startsWith("B004")); i++) {
                Thread.sleep(100);
            }
            loconet.setConfig(ControlAction.OFFLINE);
            // The slot of address 3 is requested and taken into use, step 14 of 28 goes to slot 1 as
            // slot speed 62 (3E), and switch address 5 (zero based 4) gets a thrown request with its
            // output on.
            String sent = messages.toString();
            assertTrue(sent, sent.contains("BF000343, BA010145, A0013E"));
            assertTrue(sent, messages.stream().anyMatch(m -> m.startsWith("B00410")));
        }
    }
}
