package nl.gallafen.train.loconet;

import static org.junit.Assert.assertTrue;

import java.io.*;
import org.junit.Test;
import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.control.StationStreams;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.FlagSet;

/**
 * A LocoNet sensor report, OPC_INPUT_REP (0xB2), becomes the state of its feedback row: the 11 bit
 * address (low 7 bits in IN1, high 4 in the low bits of IN2) doubled, plus 1 when IN2 has the
 * I bit 0x20, is the row, and the L bit 0x10 is occupied; the checksum makes the XOR of all bytes
 * 0xFF.
 */
public class SensorReportTest {

    private FeedbackGrid grid;

    @Test
    public void inputReportSetsAndClearsItsRow() throws Exception {
        PipedInputStream line = new PipedInputStream(256);
        PipedOutputStream echo = new PipedOutputStream(line);
        CommandStationContext context = (CommandStationContext) StationStreams.station(CommandStationContext.class, FlagSet.of(ControlType.FEEDBACKS), () -> grid);
        grid = new FeedbackGrid(context, TrainDescriptor.TYPE_UNKNOWN, Grouping.NORMAL, 0);
        LocoNetController controller = new DecoderSettings(context, true).newHandler(
                Connection.wrap(echo, new DirectStreamInput(line, 16, 64, "LocoNet")));
        try {
            controller.loadAccessories();
            // Address 5 with the I bit is row 11: occupied, then free.
            echo.write(new byte[] { (byte) 0xB2, 0x05, 0x30, 0x78 });
            echo.flush();
            assertTrue("row 11 not occupied", awaitRow(11, true));
            echo.write(new byte[] { (byte) 0xB2, 0x05, 0x20, 0x68 });
            echo.flush();
            assertTrue("row 11 not free", awaitRow(11, false));
            assertTrue("row 10 changed", !grid.getStatus(10).isValid());
        } finally {
            controller.onInit();
            echo.close();
        }
    }

    private boolean awaitRow(int row, boolean occupied) throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            if (grid.getStatus(row).isValid() && grid.getStatus(row).isPositive() == occupied) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
