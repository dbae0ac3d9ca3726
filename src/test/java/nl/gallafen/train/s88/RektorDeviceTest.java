package nl.gallafen.train.s88;

import static org.junit.Assert.assertEquals;
import java.io.*;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.control.*;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.model.*;
import nl.gallafen.util.FlagSet;

/**
 * The LoDi-Rektor as its settings create it: after the start, which checks the device type 3 in
 * the INFO (0x0F) answer, a DCC turnout goes out as STATE_ACCESSORY (0xC4) with address mode 1,
 * the bus index low and high (with the default accessory offset number 10 is index 13) and bit 7
 * for a switch command with bit 0 set for closed; the device answers each request with an ACK
 * (0x21) frame, length first, naming the command.
 */
public class RektorDeviceTest {

    @Test
    public void turnoutIsOneStateAccessoryRequest() throws Exception {
        PipedInputStream fromProgram = new PipedInputStream(1024);
        PipedOutputStream toProgram = new PipedOutputStream();
        Connection line = Connection.wrap(new PipedOutputStream(fromProgram),
                new DirectStreamInput(new PipedInputStream(toProgram, 1024), 64, 64, "Rektor"));
        List<byte[]> requests = new CopyOnWriteArrayList<>();
        Thread device = new Thread(() -> {
            byte[] buffer = new byte[64];
            try {
                for (int n = fromProgram.read(buffer); n > 0; n = fromProgram.read(buffer)) {
                    byte[] request = Arrays.copyOf(buffer, n);
                    requests.add(request);
                    // INFO is answered with type 3, version 2.5, GET_MODULES (0xA0) with no modules.
                    toProgram.write(request[0] == 0x0F ? new byte[] { 5, 0x21, 0x0F, 3, 2, 5 }
                            : request[0] == (byte) 0xA0 ? new byte[] { 3, 0x21, (byte) 0xA0, 0 }
                            : new byte[] { 2, 0x21, request[0] });
                    toProgram.flush();
                }
            } catch (IOException closed) {
            }
        });
        device.setDaemon(true);
        device.start();
        RektorDevice rektor = new RektorConfig(StationStreams.station(CommandStationContext.class, FlagSet.noneOf(ControlType.class), () -> null)).createState(line);
        try {
            rektor.loadAccessories();
            TrackElement element = StationStreams.station(TrackElement.class, FlagSet.noneOf(ControlType.class), () -> null);
            Marker closed = rektor.buildCommand(Address.of(10, AccessoryColor.GREEN), 0, element);
            assertEquals(CommandResult.SUCCEEDED, rektor.sendCommand(closed, false));
            Marker thrown = rektor.buildCommand(Address.of(10, AccessoryColor.RED), 0, element);
            assertEquals(CommandResult.SUCCEEDED, rektor.sendCommand(thrown, false));
            // The timers of the device may send their own requests in between.
            List<String> switched = requests.stream().filter(r -> r[0] == (byte) 0xC4).map(Arrays::toString).toList();
            assertEquals(List.of(Arrays.toString(new byte[] { (byte) 0xC4, 1, 13, 0, (byte) 0x81 }),
                    Arrays.toString(new byte[] { (byte) 0xC4, 1, 13, 0, (byte) 0x80 })), switched);
        } finally {
            rektor.onDetach();
            toProgram.close();
        }
    }
}
