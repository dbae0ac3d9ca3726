package nl.gallafen.train.control.intellibox;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.util.Codec;

/**
 * What the P50X session of the Intellibox asks the station, on a stream that answers each command.
 */
public class IntelliboxStationTest {

    @Test
    public void refreshReadsTheFunctionsOfTheSecondAddress() throws IOException {
        PipedOutputStream replies = new PipedOutputStream();
        DirectStreamInput in = new DirectStreamInput(new PipedInputStream(replies), 16, 16, "test input");
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Each command ends with a flush: a loco status read (0x84) is answered OK and three zero
        // bytes, a function status read OK and one zero byte.
        OutputStream station = new OutputStream() {
            private final ByteArrayOutputStream command = new ByteArrayOutputStream();

            public void write(int b) {
                command.write(b);
                sent.write(b);
            }

            public void flush() throws IOException {
                int code = command.toByteArray()[1] & 0xFF;
                command.reset();
                replies.write(code == 0x84 ? new byte[4] : new byte[2]);
                replies.flush();
            }
        };
        Layout layout = Layout.createEmpty();
        IntelliboxStation ib = (IntelliboxStation) layout.getSignals().createConnection(InterfaceType.INTELLIBOX);
        ib.setExtended(true);
        VersionInfoCommunicator session = ib.createCommunicator(Connection.wrap(station, in));
        Locomotive2 loc = layout.getLocomotives().createLocomotive("L1", "", LocomotiveType.DIESEL, true,
                TrainDirection.FORWARD);
        loc.setAddress(3);

        // Without a second address the functions past 8 come from the extended status read (0x8D)
        // of address 3, low byte first; with one, from the function status read of address 5.
        session.refreshLocomotive(loc);
        loc.setSecondAddress(5);
        session.refreshLocomotive(loc);

        String commands = Codec.toHex(sent.toByteArray(), "");
        assertTrue(commands, commands.contains("788D0300") && commands.contains("788C0500"));
    }
}
