package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control2.DecoderBase;
import nl.gallafen.train.control4.Interfaces;
import nl.gallafen.train.control4.TrainSimulation;

/**
 * The interface editor's options of a PM32 interface: the transmission interval shown for one
 * interface is stored into another.
 */
public class Pm32InterfaceOptionsTest {

    @Test
    public void transmissionIntervalIsShownAndStored() {
        Interfaces interfaces = (Interfaces) new TrainSimulation().getDeviceRegistry();
        Controller first = interfaces.createTrain("PM1", "", ControllerType.PM32, true);
        Controller second = interfaces.createTrain("PM2", "", ControllerType.PM32, true);
        ((DecoderBase) first.getSettings2()).setTransmissionInterval(35);
        first.getSettings2().reload();
        InterfaceOptionsPanel options = new InterfaceOptionsPanel(null, type -> true);
        options.loadDeviceSettings(ControllerType.PM32, first.getSettings2());
        options.saveDeviceSettings(second);
        assertEquals(35, ((DecoderBase) second.getSettings2()).getTransmissionInterval());
    }
}
