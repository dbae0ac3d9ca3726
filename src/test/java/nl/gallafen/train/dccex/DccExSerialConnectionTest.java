package nl.gallafen.train.dccex;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import nl.gallafen.communication.serial.BaudRate;
import nl.gallafen.communication.serial.DataBits;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.Parity;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialSettings;
import nl.gallafen.communication.serial.StopBits;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.StationStreams;
import nl.gallafen.train.control4.TrainSimulation;

/**
 * A DCC-EX interface of a layout, connected through the serial drivers to one end of a
 * pseudo-terminal pair, sends a locomotive's speed and a turnout's state as DCC-EX text commands.
 * The other end is held by a station made with python3's pty module: it prints the port's name,
 * passes on what arrives and answers the status request.
 */
public class DccExSerialConnectionTest {

    private static final String ANSWERS = "  if b'<s>' in b: os.write(m,b'<iDCC-EX V-5.0.0 / MEGA / STANDARD_MOTOR_SHIELD>\\n'); b=b''\n";

    @Test(timeout = 60000)
    public void speedAndTurnoutReachTheStationOnItsPort() throws Exception {
        Process peer = StationStreams.ptyStation(ANSWERS);
        try {
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            String port = StationStreams.ptyPort(peer, received);
            TrainSimulation layout = new TrainSimulation();
            Controller dccEx = StationStreams.connect(layout, ControllerType.DCC_EX, SerialSettings.of(port,
                    PortType.RS232, BaudRate.B115200, DataBits.D8, StopBits.S1, Parity.NONE, FlowControl.NONE));
            StationStreams.driveLocomotive3(layout, dccEx);
            for (int i = 0; i < 100 && !text(received).contains("<a"); i++) {
                Thread.sleep(100);
            }
            dccEx.setConfig(ControlAction.OFFLINE);
            // The status request opens the session; then throttle register 1 of cab 3 at speed 14
            // forward, and a command for accessory 5.
            String sent = text(received);
            assertTrue(sent, sent.startsWith("<s>") && sent.contains("<t 1 3 14 1>") && sent.contains("<a 5 "));
        } finally {
            peer.destroy();
        }
    }

    private static String text(ByteArrayOutputStream received) {
        synchronized (received) {
            return received.toString();
        }
    }
}
