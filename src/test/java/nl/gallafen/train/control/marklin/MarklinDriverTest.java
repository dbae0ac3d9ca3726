package nl.gallafen.train.control.marklin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.StationStreams;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control4.Interfaces;
import nl.gallafen.train.control4.Location;
import nl.gallafen.train.control4.LocomotiveManager;
import nl.gallafen.train.control4.TrainSimulation;
import nl.gallafen.train.control4.TurnoutElement;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.util.Codec;

/**
 * A M\u00e4rklin 6051 interface of a layout writes a locomotive's speed, functions, stop and a
 * turnout as the 6051's bytes.
 */
public class MarklinDriverTest {

    @Test
    public void speedFunctionStopAndTurnoutGoOutAsTheBytesOfThe6051() throws Exception {
        TrainSimulation layout = new TrainSimulation();
        Interfaces interfaces = (Interfaces) layout.getDeviceRegistry();
        Controller station = interfaces.createTrain("6051", "", ControllerType.MARKLIN, true);
        interfaces.addInterface(station);
        assertTrue(station.getSettings2() instanceof MarklinDriver);
        Location loco = new Location("24", "loco", LocomotiveType.STEAM, true, Direction2.FORWARD);
        loco.setRoute(AddressList.of(24));
        loco.setScheme(MotorolaProtocol.C80_VARIANT);
        ((LocomotiveManager) layout.getLocomotiveFactory()).addLocomotive(loco);
        loco.setTrain(station);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ControllerListener session = ((MarklinDriver) station.getSettings2()).createState(StationStreams.silentConnection(out));
        // Step 5 of address 24, function 1 on, then stop.
        session.setVehicle(loco, 5, Direction2.FORWARD);
        session.setFunction(loco, 1, true);
        session.onResume();
        assertEquals("0518411861", Codec.toHex(out.toByteArray(), "").trim());
        out.reset();
        TurnoutElement turnout = new TurnoutElement("5", "turnout", TurnoutState.STRAIGHT, TurnoutType.LEFT);
        turnout.setAddress(Address3.of(5));
        session.setSwitch(turnout, TurnoutState.BRANCH, 0);
        for (int i = 0; i < 50 && out.size() < 2; i++) {
            Thread.sleep(100);
        }
        // Red (33) for the branch of address 5.
        assertEquals("2105", Codec.toHex(out.toByteArray(), "").trim());
    }
}
