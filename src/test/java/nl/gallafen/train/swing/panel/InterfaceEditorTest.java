package nl.gallafen.train.swing.panel;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Test;

import nl.gallafen.communication.iface.DatagramService;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.lodi.LodiSettings;
import nl.gallafen.train.control4.Interfaces;
import nl.gallafen.train.control4.TrainSimulation;
import nl.gallafen.train.swing.images.ImageCache;
import nl.gallafen.train.swing.table.model.ControllerTable;
import nl.gallafen.train.control.StationStreams;

/**
 * The interface form: the type chosen and the host entered are those the interface connects with.
 */
public class InterfaceEditorTest {

    @Test
    public void chosenTypeAndHostReachTheInterface() {
        // The start installs the image loader the form's icons are read with.
        ImageCache.install();
        Interfaces interfaces = (Interfaces) new TrainSimulation().getDeviceRegistry();
        Controller station = interfaces.createTrain("Station", "", ControllerType.DEMO, true);
        interfaces.addInterface(station);
        InterfaceEditorPanel form = new InterfaceEditorPanel(null, new ControllerTable());
        form.setItem(station);
        StationStreams.first(JComboBox.class, form.getComponent()).setSelectedItem(ControllerType.CS2);
        // The name and description, then the host of the network connection the type is reached through.
        VehicleEditorTest.textFields(form.getComponent(), new ArrayList<>()).get(2).setText("127.0.0.1");
        form.toItem(station);

        assertEquals(ControllerType.CS2, station.getType());
        assertEquals("127.0.0.1", ((DatagramService) station.getConnection()).getName());
    }

    @Test
    public void serialTimeoutReachesTheInterfaceAndShowsAgain() {
        ImageCache.install();
        Interfaces interfaces = (Interfaces) new TrainSimulation().getDeviceRegistry();
        Controller station = interfaces.createTrain("Station", "", ControllerType.DEMO, true);
        interfaces.addInterface(station);
        InterfaceEditorPanel form = new InterfaceEditorPanel(null, new ControllerTable());
        form.setItem(station);
        StationStreams.first(JComboBox.class, form.getComponent()).setSelectedItem(ControllerType.TAMS);
        // the first spinner below the type is the timeout of the serial connection
        StationStreams.first(JSpinner.class, form.getComponent()).setValue(3000);
        form.toItem(station);
        assertEquals(3000, station.getTimeout());
        InterfaceEditorPanel again = new InterfaceEditorPanel(null, new ControllerTable());
        again.setItem(station);
        assertEquals(3000, ((Number) StationStreams.first(JSpinner.class, again.getComponent()).getValue()).intValue());
    }

    @Test
    public void lodiOptionsShowAndApplyAgain() {
        ImageCache.install();
        Interfaces interfaces = (Interfaces) new TrainSimulation().getDeviceRegistry();
        Controller lx = interfaces.createTrain("LX", "", ControllerType.LODI_RE_LX, true);
        interfaces.addInterface(lx);
        // as the form applies its options
        ((LodiSettings) lx.getSettings2()).setInterval(750);
        lx.getSettings2().reload();
        InterfaceEditorPanel form = new InterfaceEditorPanel(null, new ControllerTable());
        form.setItem(lx);
        form.toItem(lx);
        assertEquals(750, ((LodiSettings) lx.getSettings2()).getInterval());
    }
}
