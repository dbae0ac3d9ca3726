package nl.gallafen.train.control.dinamo;

import static nl.gallafen.train.control.StationStreams.quietListener;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

import nl.gallafen.train.control.BaseInterface;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control4.Interfaces;
import nl.gallafen.train.control4.TrainSimulation;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.loconet.LocoNetDecoderController;

/**
 * The frames the Dinamo session writes for its start and for a command, on a stream.
 */
public class DinamoDeviceTest {

    @Test
    public void configValueIsSplitOverTwoDataBytes() throws IOException {
        DinamoLink link = new DinamoLink();
        // The session as the device creates it with its default settings.
        LocoNetDecoderController session = new LocoNetDecoderController(Layout.createEmpty(), quietListener(),
                link.connection(), DinamoDevice.DEFAULT_TRANSMISSION_INTERVAL,
                DinamoDevice.DEFAULT_LONG_ADDRESS_OFFSET, DinamoDevice.DEFAULT_HFI_LEVEL,
                DinamoDevice.DEFAULT_FLASH_PERIOD, 0, false, false);
        try {
            session.start();
            // cv 9, value 0x35, not permanent: command 6, then 0x0D and 0x13.
            session.setConfigValue(9, 0x35, false);

            // The start: power on (1, 0), version (1, 2), HFI level 11 (1, 1, 11), flash period
            // 15 (1, 4, 15).
            assertTrue(link.awaitFrame(1, 0));
            assertTrue(link.awaitFrame(1, 2));
            assertTrue(link.awaitFrame(1, 1, 11));
            assertTrue(link.awaitFrame(1, 4, 15));
            assertTrue(link.awaitFrame(1, 6, 0x0D, 0x13));
        } finally {
            session.stop();
            link.close();
        }
    }

    /**
     * A layout's Dinamo (RMU) interface, started on its link as a connect starts it, asks for the
     * hardware info (1, 0) first: its start runs the sender's transmission thread. A turnout on
     * RM-H address 9 switched to branch through it sets slot 9 (address 10, its second output) to
     * level 2.
     */
    @Test(timeout = 10000)
    public void interfaceStartsAndSwitchesAnRmhTurnout() throws IOException {
        DinamoLink link = new DinamoLink();
        TrainSimulation layout = new TrainSimulation();
        Interfaces interfaces = (Interfaces) layout.getDeviceRegistry();
        BaseInterface station = (BaseInterface) interfaces.createTrain("RMU", "", ControllerType.DINAMO, true);
        interfaces.addInterface(station);
        ControllerListener session = station.getProtocol().createState(link.connection());
        try {
            session.onStart();
            assertTrue(link.awaitFrame(1, 0));
            TrainSettings turnout = layout.getAccessoryFactory2().createTwoPartDevice("W1", "", TurnoutState.STRAIGHT, TurnoutType.LEFT);
            turnout.setOutputDevice(FeedbackMode.RMH);
            turnout.setAddress(Address3.of(9));
            session.setSwitch(turnout, TurnoutState.BRANCH, 0);
            assertTrue(link.awaitFrame(10, 9));
        } finally {
            session.onStop();
            link.close();
        }
    }
}
