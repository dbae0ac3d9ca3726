package nl.gallafen.train.loconet;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;

import nl.gallafen.communication.iface.DatagramService;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.StationStreams;
import nl.gallafen.train.control4.TrainSimulation;
import nl.gallafen.util.Codec;

/**
 * A LocoNet over TCP interface of a layout, connected to the station at its network address,
 * sends a locomotive's speed through the slot the station gives it and a turnout's state as
 * LocoNet messages.
 */
public class LocoNetTcpConnectionTest {

    @Test
    public void speedAndTurnoutReachTheStationAtItsAddress() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            List<String> messages = StationStreams.serve(server, (in, out, received) -> {
                // The length follows from the opcode: 2, 4 or 6 bytes, or the second byte.
                int op = in.readUnsignedByte();
                int second = in.readUnsignedByte();
                int length = (op & 0x60) == 0x60 ? second : 2 + (op & 0x60) / 0x10;
                byte[] message = new byte[length];
                message[0] = (byte) op;
                message[1] = (byte) second;
                in.readFully(message, 2, length - 2);
                received.add(Codec.toHex(message, "").trim());
                // LocoNet echoes every message; a slot request is answered with slot 1 of
                // address 3 free, the move of slot 1 to itself with slot 1 in use.
                out.write(message);
                if (op == 0xBF || op == 0xBA) {
                    out.write(Codec.fromHex(op == 0xBF ? "E70E010303000007000000000010" : "E70E013303000007000000000020"));
                }
            });
            TrainSimulation layout = new TrainSimulation();
            Controller loconet = StationStreams.connect(layout, ControllerType.LOCONET_TCP,
                    DatagramService.ofNameAndPort("127.0.0.1", server.getLocalPort()));
            StationStreams.driveLocomotive3(layout, loconet);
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
