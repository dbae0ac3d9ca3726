package nl.gallafen.train.can;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import java.io.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.control.*;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.model.*;
import nl.gallafen.util.FlagSet;

/**
 * The Central Station link as its CAN bus settings create it: a DCC turnout goes out as one
 * 13-byte ACCESSORY (0x0B) frame, command in bits 1-7 of byte 1, hash 0xBF46, the channel
 * 14336 + address - 1, the output, 1 for the switching write and the switching time in 10 ms;
 * the station's answer with the reply bit makes the command succeed.
 */
public class CentralStationConnectionTest {

    @Test
    public void turnoutIsOneAccessoryFrameThatTheStationAcknowledges() throws Exception {
        PipedInputStream fromProgram = new PipedInputStream(1024);
        PipedOutputStream toProgram = new PipedOutputStream();
        Connection line = Connection.wrap(new PipedOutputStream(fromProgram),
                new DirectStreamInput(new PipedInputStream(toProgram, 1024), 64, 64, "CS2"));
        List<byte[]> frames = new CopyOnWriteArrayList<>();
        Thread device = new Thread(() -> {
            byte[] frame = new byte[13];
            try (DataInputStream in = new DataInputStream(fromProgram)) {
                while (true) {
                    in.readFully(frame);
                    frames.add(frame.clone());
                    // The station answers each frame with the same frame with the reply bit set.
                    frame[1] |= 1;
                    toProgram.write(frame);
                    toProgram.flush();
                }
            } catch (IOException closed) {
            }
        });
        device.setDaemon(true);
        device.start();
        CentralStationConnection cs = (CentralStationConnection) new CanBus(
                (CommandStationContext) StationStreams.station(CommandStationContext.class, FlagSet.noneOf(ControlType.class), () -> null)).createState(line);
        try {
            cs.loadAccessories();
            TrackElement element = (TrackElement) StationStreams.station(TrackElement.class, FlagSet.noneOf(ControlType.class), () -> null);
            // Address 5 green with 100 ms: channel 14340 (0x3804), output 1, switching, 10 x 10 ms.
            assertEquals(CommandResult.SUCCEEDED,
                    cs.sendCommand(cs.buildCommand(Address.of(5, AccessoryColor.GREEN), 100, element), true));
            byte[] last = frames.get(frames.size() - 1);
            assertArrayEquals(new byte[] { 0, 0x16, (byte) 0xBF, 0x46, 8, 0, 0, 0x38, 0x04, 1, 1, 0, 10 }, last);
        } finally {
            cs.onInit();
            toProgram.close();
        }
    }
}
