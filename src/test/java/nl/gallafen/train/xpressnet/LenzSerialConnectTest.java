package nl.gallafen.train.xpressnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.junit.Test;

import nl.gallafen.communication.serial.SerialSettings;
import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.DataBits;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.Parity;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.serial.PortType;
import nl.gallafen.serial.StopBits;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.command.SetAccessoryState;
import nl.gallafen.train.control4.TrainSimulation;
import nl.gallafen.train.control4.TurnoutElement;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.control.StationStreams;

/**
 * Connect, a locomotive's speed, direction and function, a turnout switched, and Disconnect of a
 * layout with a Lenz serial interface, as the Connect action starts the layout, through the serial
 * port layer onto one end of a pseudo-terminal pair. The other end is held by a station made with
 * python3's pty module: it prints the port's name, passes on what arrives, answers the version
 * request as an LZV100 3.6, the interface request as an LI101, and every other frame with
 * "command received".
 */
public class LenzSerialConnectTest {

    private static final String ANSWERS = "  while b and len(b)>=(b[0]&15)+2:\n"
            + "    f=b[:(b[0]&15)+2]; b=b[len(f):]\n"
            + "    os.write(m,bytes.fromhex('6321360074' if f[:2]==b'\\x21\\x21' else '02300133' if f[0]==0xf0 else '010405'))\n";

    @Test(timeout = 60000)
    public void connectSpeedAccessoryAndDisconnect() throws Exception {
        Process peer = StationStreams.ptyStation(ANSWERS);
        try {
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            String port = StationStreams.ptyPort(peer, received);

            Layout layout = Layout.createEmpty();
            LenzSerialStation lenz = (LenzSerialStation) layout.getSignals().createConnection(InterfaceType.LENZ);
            lenz.setSerialConfig(PortSettings.of(port, PortType.RS232, BaudRate.BAUD_19200, DataBits.EIGHT_BITS,
                    StopBits.ONE_BIT, Parity.NONE, FlowControl.NONE));
            layout.getSignals().addAll(Collections.singletonList(lenz));
            Locomotive2 loc = layout.getLocomotives().createLocomotive("L1", "", LocomotiveType.DIESEL, true,
                    TrainDirection.FORWARD);
            loc.setAddress(3);
            loc.setValue(LocomotiveProperty2.INTERFACE, layout.getSignals().get(ControlType.VEHICLES, lenz));
            layout.getLocomotives().addLocomotive(loc);

            layout.start();
            assertTrue(lenz.isOnline());
            TurnoutModel turnout = layout.getAccessories().addTurnout("W1", "", TurnoutState.STRAIGHT, TurnoutShape.LEFT);
            layout.getAccessories().addAccessory(turnout);
            turnout.setSegment(RouteChain.of(Address.of(5)));
            turnout.setInterface(layout.getSignals().get(ControlType.ACCESSORIES, lenz));
            // Speed step 10 forward, then backward at rest, F1 on, and output 1 of accessory 5 on, then
            // off after the switching time.
            lenz.setSpeed(loc, 10);
            await(received, "e4 12 00 03 96 63");
            lenz.setMode(loc, TrainDirection.BACKWARD);
            await(received, "e4 12 00 03 00 f5");
            lenz.setFunction(loc, 1, true);
            await(received, "e4 20 00 03 01 c6");
            turnout.setState(TurnoutState.BRANCH);
            await(received, "52 01 89 da");
            await(received, "52 01 81 d2");
            layout.stop();

            assertFalse(lenz.isOnline());
            // The version and interface requests open the session.
            assertTrue(hex(received).startsWith("21 21 00 f0 f0"));
        } finally {
            peer.destroy();
        }
    }

    /**
     * A turnout of a desktop layout's Lenz interface goes to output 1 for branch and back to
     * output 0 for straight, on the same station.
     */
    @Test(timeout = 60000)
    public void turnoutOfTheLayoutGoesToEitherOutputAndBack() throws Exception {
        Process peer = StationStreams.ptyStation(ANSWERS);
        try {
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            String port = StationStreams.ptyPort(peer, received);
            TrainSimulation layout = new TrainSimulation();
            Controller lenz = StationStreams.connect(layout, ControllerType.LENZ, SerialSettings.of(port,
                    nl.gallafen.communication.serial.PortType.RS232, nl.gallafen.communication.serial.BaudRate.B19200,
                    nl.gallafen.communication.serial.DataBits.D8, nl.gallafen.communication.serial.StopBits.S1,
                    nl.gallafen.communication.serial.Parity.NONE, nl.gallafen.communication.serial.FlowControl.NONE));
            TurnoutElement turnout = new TurnoutElement("W1", "", TurnoutState.STRAIGHT, TurnoutType.LEFT);
            turnout.setAddress(Address3.of(5));
            // Accessory 5 is group 1, position 0: branch switches output 1 on, straight output 0.
            lenz.send(new SetAccessoryState(turnout, TurnoutState.BRANCH, lenz.nextSequence()));
            await(received, "52 01 89 da");
            lenz.send(new SetAccessoryState(turnout, TurnoutState.STRAIGHT, lenz.nextSequence()));
            await(received, "52 01 88 db");
            lenz.setConfig(ControlAction.OFFLINE);
        } finally {
            peer.destroy();
        }
    }

    private static void await(ByteArrayOutputStream received, String frame) throws InterruptedException {
        while (!hex(received).contains(frame)) {
            Thread.sleep(20);
        }
    }

    private static String hex(ByteArrayOutputStream received) {
        byte[] bytes;
        synchronized (received) {
            bytes = received.toByteArray();
        }
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(text.length() == 0 ? "" : " ").append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }
}
