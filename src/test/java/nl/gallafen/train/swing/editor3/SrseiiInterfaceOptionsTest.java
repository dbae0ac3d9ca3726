package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control4.Interfaces;
import nl.gallafen.train.control4.TrainSimulation;
import nl.gallafen.train.loco.MfxLocoSettings;

/**
 * The interface editor's options of an SRSEII interface: the long address offset shown for one
 * interface is stored into another.
 */
public class SrseiiInterfaceOptionsTest {

    @Test
    public void longAddressOffsetIsShownAndStored() {
        Interfaces interfaces = (Interfaces) new TrainSimulation().getDeviceRegistry();
        Controller first = interfaces.createTrain("S1", "", ControllerType.SRSEII, true);
        Controller second = interfaces.createTrain("S2", "", ControllerType.SRSEII, true);
        ((MfxLocoSettings) first.getSettings2()).setLongAddressOffset(100);
        InterfaceOptionsPanel options = new InterfaceOptionsPanel(null, type -> true);
        options.loadDeviceSettings(ControllerType.SRSEII, first.getSettings2());
        options.saveDeviceSettings(second);
        assertEquals(100, ((MfxLocoSettings) second.getSettings2()).getLongAddressOffset());
    }
}
