package nl.gallafen.train.can;

import static org.junit.Assert.assertEquals;
import java.io.*;
import org.junit.Test;
import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.control.*;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.model.*;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.FlagSet;

/**
 * An S88 polling report (0x10) of the Central Station sets the 16 feedback rows of its module:
 * data byte 4 is the module (rows module * 16 on), bytes 5-6 the contacts, bit 0 the first row.
 */
public class S88PollingReportTest {

    private FeedbackGrid grid;

    @Test
    public void pollingReportSetsTheRowsOfItsModule() throws Exception {
        PipedOutputStream toProgram = new PipedOutputStream();
        Connection line = Connection.wrap(new ByteArrayOutputStream(),
                new DirectStreamInput(new PipedInputStream(toProgram, 1024), 64, 64, "CS2"));
        CommandStationContext context = (CommandStationContext) StationStreams.station(CommandStationContext.class, FlagSet.of(ControlType.FEEDBACKS), () -> grid);
        grid = new FeedbackGrid(context, TrainDescriptor.TYPE_UNKNOWN, Grouping.NORMAL, 0);
        CentralStationConnection cs = (CentralStationConnection) new CanBus(context).createState(line);
        try {
            cs.connection.start();
            // The station reports with the reply bit set. Module 1 (rows 16-31): contacts 0x0005,
            // so rows 16 and 18 occupied.
            toProgram.write(new byte[] { 0, 0x21, (byte) 0xBF, 0x46, 7, 0, 0, 0, 0, 1, 0, 5, 0 });
            toProgram.flush();
            // Reports are handed on while a request waits for its reply.
            cs.connection.send(Cs2Message.create(0, Cs2Command.PING, new int[0]));
            StringBuilder rows = new StringBuilder();
            for (int row = 16; row < 32; row++) {
                rows.append(grid.getStatus(row).isValid() && grid.getStatus(row).isPositive() ? '1' : '0');
            }
            assertEquals("1010000000000000", rows.toString());
        } finally {
            cs.onInit();
            toProgram.close();
        }
    }
}
