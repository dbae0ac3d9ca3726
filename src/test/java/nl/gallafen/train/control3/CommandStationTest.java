package nl.gallafen.train.control3;

import static org.junit.Assert.assertEquals;
import java.io.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.control.*;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.model.*;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.util.FlagSet;

/**
 * The XML station as its settings create it: the start reads the systems, and a turnout command
 * goes to the system that offers Switch as one Set line, port 1 for green and 0 for red, body 1 to
 * switch the output on and 0 for off; an error response makes the command fail.
 */
public class CommandStationTest {

    /** System 2 offers Power only and system 3 Switch; a red turnout gets an error response. */
    private static String answer(String request) {
        String system = "<System Id=\"%d\" Active=\"true\"><FunctionGroups><FunctionGroup Name=\"%s\"/>"
                + "</FunctionGroups></System>";
        return request.contains("<Version") ? "<Response><Version>2.1</Version></Response>"
                : request.contains("<System") ? "<Response><SystemList>" + String.format(system, 2, "Power")
                    + String.format(system, 3, "Switch") + "</SystemList></Response>"
                : request.contains("Port=\"0\"") ? "<Response System=\"3\" Errors=\"1\"/>" : "<Response System=\"3\"/>";
    }

    @Test
    public void turnoutGoesToTheSwitchSystemAndAnErrorResponseFails() throws Exception {
        PipedInputStream fromProgram = new PipedInputStream();
        PipedOutputStream toStation = new PipedOutputStream(fromProgram);
        PipedOutputStream toProgram = new PipedOutputStream();
        Connection line = Connection.wrap(toStation,
                new DirectStreamInput(new PipedInputStream(toProgram), 64, 64, "station"));
        List<String> requests = new CopyOnWriteArrayList<>();
        Thread device = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(fromProgram, "ISO-8859-1"))) {
                for (String request = in.readLine(); request != null; request = in.readLine()) {
                    requests.add(request);
                    toProgram.write((answer(request) + "\n").getBytes("ISO-8859-1"));
                    toProgram.flush();
                }
            } catch (IOException closed) {
            }
        });
        device.setDaemon(true); // the station reads until the program closes the line
        device.start();
        CommandStation cs = (CommandStation) new StationSettings(StationStreams.station(CommandStationContext.class, FlagSet.noneOf(ControlType.class), () -> null)).createState(line);
        try {
            cs.loadAccessories();
            TurnoutCommand green = new TurnoutCommand(Accessory.DCC, Address.of(12, AccessoryColor.GREEN));
            TurnoutCommand red = new TurnoutCommand(Accessory.DCC, Address.of(12, AccessoryColor.RED));
            assertEquals(CommandResult.SUCCEEDED, cs.sendCommand(green, true));
            assertEquals(CommandResult.FAILED, cs.sendCommand(red, false));
            String set = "<Set System=\"3\"><Decoder Address=\"12\" Protocol=\"D\" Port=\"%d\">%d</Decoder></Set>";
            assertEquals(String.format(set, 1, 1), requests.get(requests.size() - 2));
            assertEquals(String.format(set, 0, 0), requests.get(requests.size() - 1));
        } finally {
            cs.onInit();
            toStation.close();
        }
    }
}
