package nl.gallafen.train.protocol;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;

import nl.gallafen.communication.iface.DatagramService;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.StationStreams;
import nl.gallafen.train.control4.Location;
import nl.gallafen.train.control4.TrainSimulation;
import nl.gallafen.train.control4.TurnoutElement;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.util.Codec;

/**
 * An MX10 (network) interface of a layout reads the 16- and 32-bit values of what its station
 * reports: a speed report with direction bits 1 sends the locomotive backward, and a report of the
 * second feedback module reaches the element of its bays 17 to 32.
 */
public class Mx10ReportTest {

    @Test
    public void speedReportWithDirectionBitsOneSetsTheLocomotiveBackward() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // After the speed of a vehicle, the station reports vehicle 3 at step 14 with direction
            // bits 1 (speed word 0x040E).
            List<String> frames = StationStreams.serve(server, (in, out, received) -> {
                byte[] frame = readFrame(in, received);
                out.write(frame);
                if (frame[4] == 0x02 && frame[5] == 0x0B) {
                    out.write(Codec.fromHex("06000000020A0000" + "03000E040000"));
                }
            });
            TrainSimulation layout = new TrainSimulation();
            Controller mx10 = StationStreams.connect(layout, ControllerType.MX10N,
                    DatagramService.ofNameAndPort("127.0.0.1", server.getLocalPort()));
            Location loco = StationStreams.driveLocomotive3(layout, mx10);
            for (int i = 0; i < 100 && loco.getDirection() != Direction2.BACKWARD; i++) {
                Thread.sleep(100);
            }
            mx10.setConfig(ControlAction.OFFLINE);
            assertEquals(frames.toString(), Direction2.BACKWARD, loco.getDirection());
        }
    }

    @Test
    public void feedbackReportOfTheSecondModuleReachesTheElementOfBay17() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // After the speed of a vehicle, the station reports port 0 (bay 1, red) of the second
            // feedback module (address 0x5042) set.
            List<String> frames = StationStreams.serve(server, (in, out, received) -> {
                byte[] frame = readFrame(in, received);
                out.write(frame);
                if (frame[4] == 0x02 && frame[5] == 0x0B) {
                    out.write(Codec.fromHex("0400000001120000" + "42500001"));
                }
            });
            TrainSimulation layout = new TrainSimulation();
            Controller mx10 = StationStreams.connect(layout, ControllerType.MX10N,
                    DatagramService.ofNameAndPort("127.0.0.1", server.getLocalPort()));
            TurnoutElement turnout = new TurnoutElement("17", "turnout", TurnoutState.STRAIGHT, TurnoutType.LEFT);
            turnout.setTrain(mx10);
            turnout.setAddress(Address3.of(17));
            StationStreams.driveLocomotive3(layout, mx10);
            for (int i = 0; i < 100 && turnout.getCurrentState() != TurnoutState.BRANCH; i++) {
                Thread.sleep(100);
            }
            mx10.setConfig(ControlAction.OFFLINE);
            assertEquals(frames.toString(), TurnoutState.BRANCH, turnout.getCurrentState());
        }
    }

    /**
     * Reads a frame (a header of 8 bytes, the data length first, then the data), keeps it as hex
     * and returns it as its reply: mode bits 3.
     */
    private static byte[] readFrame(DataInputStream in, List<String> received) throws IOException {
        byte[] header = new byte[8];
        in.readFully(header);
        byte[] frame = new byte[8 + ((header[0] & 0xFF) | (header[1] & 0xFF) << 8)];
        System.arraycopy(header, 0, frame, 0, 8);
        in.readFully(frame, 8, frame.length - 8);
        received.add(Codec.toHex(frame, "").trim());
        frame[5] |= 3;
        return frame;
    }
}
