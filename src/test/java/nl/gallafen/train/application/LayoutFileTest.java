package nl.gallafen.train.application;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.Writer;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.app.ProjectFile;
import nl.gallafen.common.geom.IndentingWriter;
import nl.gallafen.app.Version;
import nl.gallafen.file.FileLocation;
import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control.protocol.MotorolaVariant;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.layout.SignalListener;
import nl.gallafen.train.swing.switchboard.SwitchboardWriter;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Status;

/**
 * The layout file of the service: what is saved opens again through the same project store, and a
 * file the reader refuses is reported.
 */
public class LayoutFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> errors = new ArrayList<>();

    private TrainService start() {
        TrainListener listener = new TrainListener() {
            @Override public void showVersionCheck(Version current, Version latest, LocalDate releaseDate) { }
            @Override public void showNotice(Status notice) { }
            @Override public void showInfo(String key) { }
            @Override public void showError(String key) { errors.add(key); }
        };
        return TrainService.create(PreferenceManager.forProduct(LayoutFileTest.class.getName()),
                StartupOptions.local(folder.getRoot().getPath(), FileLocation.NONE), listener);
    }

    @Test
    public void savedLayoutOpensAgain() {
        TrainService service = start();
        TrainContext context = service.getSoundRoute();
        context.getDeviceRegistry().add(context.getDeviceRegistry().createTrain("Station", "", ControllerType.DEMO, true));
        for (String name : new String[] {"V 100", "BR 01"}) {
            DecoderLocomotive loc = context.getLocomotiveFactory().createLocomotive(name, name.startsWith("B") ? "Express" : "",
                    name.startsWith("B") ? LocomotiveType.STEAM : LocomotiveType.DIESEL, true, Direction2.FORWARD);
            loc.setIdentifier(Identifier.of(name.startsWith("B") ? 12 : 3));
            loc.setAddress(Address2.of(name.startsWith("B") ? 1001 : 78));
            loc.setScheme(name.startsWith("B") ? DccProtocol.forAddress(126, true) : MotorolaProtocol.forVariant(MotorolaVariant.C80));
            context.getLocomotiveFactory().add(loc);
        }
        TrainSettings turnout = context.getAccessoryFactory2().createTwoPartDevice("W1", "", TurnoutState.BRANCH, TurnoutType.LEFT);
        turnout.setAddress(Address3.of(17));
        context.getAccessoryFactory2().addAll(List.of(turnout));
        context.getTrainRegistry().add(context.getTrainRegistry().createTrain("IC 1", "Intercity", true));
        service.writeProject(ProjectFile.ofFile(new File(folder.getRoot(), "layout.xml")));
        service.close();

        TrainService again = start();
        again.load(ImmutableList.of(FileLocation.of("layout.xml")));
        List<String> read = new ArrayList<>();
        for (DecoderLocomotive loc : again.getSoundRoute().getLocomotives()) {
            read.add(loc.getName() + " " + loc.getType().name() + " " + loc.getIdentifier().getNumber() + " " + loc.getDescription()
                    + " " + loc.getAddress().getValue() + " " + loc.getScheme());
        }
        for (Controller device : again.getSoundRoute().getDeviceRegistry().getControllers()) {
            read.add(device.getName() + " " + device.getType().name());
        }
        for (Object item : again.getSoundRoute().getAccessoryFactory2().getTurnouts()) {
            TrainSettings w = (TrainSettings) item;
            read.add(w.getName() + " " + w.getFirstSetting() + " " + w.getInitialState() + " " + w.getAddresses().getNumber());
        }
        for (Train2 train : again.getSoundRoute().getTrains()) {
            read.add(train.getName() + " " + train.getDescription());
        }
        assertEquals("[V 100 DIESEL 3  78 Märklin C80 (14), BR 01 STEAM 12 Express 1001 DCC (126)+, Station DEMO, W1 Left Branch 17, IC 1 Intercity]", read.toString());
        assertEquals("[]", errors.toString());
    }

    @Test
    public void layoutOfTheOtherStartOpens() throws Exception {
        Layout layout = Layout.createEmpty();
        SignalListener locomotives = layout.getLocomotives();
        locomotives.addLocomotive(locomotives.createLocomotive("V 200", "", nl.gallafen.train.model.LocomotiveType.DIESEL, true, TrainDirection.FORWARD));
        try (Writer out = Files.newBufferedWriter(new File(folder.getRoot(), "other.xml").toPath())) {
            IndentingWriter xml = new IndentingWriter(out, "UTF-8");
            SwitchboardWriter writer = new SwitchboardWriter(xml);
            xml.startElement("train-control");
            xml.endAttributes();
            writer.writeSettings(layout);
            Connection2 station = layout.getSignals().createConnection(InterfaceType.DEMO);
            station.setName("Demo");
            writer.writeInterfaces(List.of(station));
            writer.writeControlItems(layout);
            xml.endElement("train-control");
        }
        TrainService service = start();
        service.load(ImmutableList.of(FileLocation.of("other.xml")));
        assertEquals("[]", errors.toString());
        List<String> read = new ArrayList<>();
        for (DecoderLocomotive loc : service.getSoundRoute().getLocomotives()) {
            read.add(loc.getName() + " " + loc.getType().name());
        }
        for (Controller device : service.getSoundRoute().getDeviceRegistry().getControllers()) {
            read.add(device.getName() + " " + device.getType().name());
        }
        assertEquals("[V 200 DIESEL, Demo DEMO]", read.toString());
    }
}
