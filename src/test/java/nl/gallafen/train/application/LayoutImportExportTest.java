package nl.gallafen.train.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.app.ProjectFile;
import nl.gallafen.file.FileLocation;
import nl.gallafen.train.callbacks.TrainLicense;
import nl.gallafen.train.export.CsvExporter;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.ImportData;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.swing.views.ImportPanel;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.control.StationStreams;

/**
 * The rolling stock of a saved layout imported into another layout, and a layout exported to CSV.
 */
public class LayoutImportExportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TrainService start() {
        return StationStreams.localService(LayoutImportExportTest.class, folder.getRoot().getPath(),
                key -> { throw new AssertionError(key); });
    }

    private File saveLayout(String... locomotives) {
        TrainService service = start();
        TrainContext context = service.getSoundRoute();
        for (String name : locomotives) {
            DecoderLocomotive loc = context.getLocomotiveFactory().createLocomotive(name, "Express", LocomotiveType.STEAM, true, Direction2.FORWARD);
            loc.setAddress(Address2.of(12));
            loc.setRoute(nl.gallafen.train.model.AddressList.of(12));
            context.getLocomotiveFactory().add(loc);
        }
        context.getTrainRegistry().add(context.getTrainRegistry().createTrain("IC 1", "Intercity", true));
        File file = new File(folder.getRoot(), "layout.xml");
        service.writeProject(ProjectFile.ofFile(file));
        service.close();
        return file;
    }

    @Test
    public void importAddsTheItemsOfASavedLayout() {
        File file = saveLayout("BR 01", "V 100");
        TrainService service = start();
        TrainContext context = service.getSoundRoute();
        context.getLocomotiveFactory().add(context.getLocomotiveFactory().createLocomotive("V 100", "", LocomotiveType.DIESEL, true, Direction2.FORWARD));

        ImportData data = service.importFile(file);
        // the licence the start holds, as the import dialog takes it
        ImportPanel panel = new ImportPanel(context, data, (TrainLicense) service.getState().getLicense());
        panel.apply();

        // the locomotive the layout already holds starts unchosen; the others come with their values
        List<String> read = new ArrayList<>();
        for (DecoderLocomotive loc : context.getLocomotives()) {
            read.add(loc.getName() + " " + loc.getType().name() + " " + loc.getDescription());
        }
        for (Train2 train : context.getTrains()) {
            read.add(train.getName() + " " + train.getDescription());
        }
        assertEquals("[V 100 DIESEL , BR 01 STEAM Express, IC 1 Intercity]", read.toString());
        assertEquals(12, ((DecoderLocomotive) context.getLocomotiveFactory().get("BR 01")).getAddress().getValue());
    }

    @Test
    public void externalExportWritesTheLayoutAndKeepsTheOpenFile() {
        TrainService service = start();
        service.load(ImmutableList.of(FileLocation.of(saveLayout("BR 01").getName())));
        File extern = new File(folder.getRoot(), "layout.extern.tcdz");
        service.writeProject(ProjectFile.ofFile(extern));

        assertEquals("layout.xml", service.getHost().getProject().getCurrent().getPath());
        assertEquals(1, service.importFile(extern).getLocomotives().size());
    }

    @Test
    public void importReadsALayoutWhoseDoctypeNamesADtdThatIsNotThere() throws Exception {
        File file = new File(folder.getRoot(), "doctype.xml");
        java.nio.file.Files.writeString(file.toPath(), "<?xml version=\"1.0\"?>"
                + "<!DOCTYPE train-control SYSTEM \"train-control.dtd\"><train-control><control-items><locomotives>"
                + "<locomotive name=\"BR 01\" type=\"steam\" active=\"true\"/></locomotives></control-items></train-control>");
        ImportData data = start().importFile(file);
        assertEquals(1, data.getLocomotives().size());
    }

    private static List<String> readEntry(File file) throws Exception {
        List<String> rows = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(file))) {
            ZipEntry entry = zip.getNextEntry();
            rows.add(entry.getName());
            BufferedReader reader = new BufferedReader(new InputStreamReader(zip, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                rows.add(line.replace('\t', '|'));
            }
        }
        return rows;
    }

    @Test
    public void exportWritesTheTurnoutAndSignalAsCsv() throws Exception {
        TrainService service = start();
        TrainContext context = service.getSoundRoute();
        // a turnout and a signal, as the switchboard editor adds them
        AccessoryFactory2 factory = context.getAccessoryFactory2();
        TrackElement turnout = factory.createTwoPartDevice("W9", "", TurnoutState.STRAIGHT, TurnoutType.LEFT);
        turnout.setAddress(Address3.of(9));
        TrackElement signal = (TrackElement) factory.createLampDevice("S10", "", SymbolKind.GENERAL.getDefaultSignal(), SymbolKind.GENERAL);
        signal.setAddress(Address3.of(10));
        List<Object> accessories = new ArrayList<>();
        accessories.add(turnout);
        accessories.add(signal);
        factory.addAll(accessories);

        File file = new File(folder.getRoot(), "layout.export.zip");
        CsvExporter csv = CsvExporter.open(file, context.getDecoderSettings().getScheduler(), context.getDecoderSettings().getClock());
        csv.writeAccessories(context.getTrackElements().getItems(), Grouping.NORMAL);
        csv.close();

        List<String> rows = readEntry(file);
        assertEquals(4, rows.size());
        assertEquals("accessories.csv", rows.get(0));
        assertEquals("\"W9\"|\"\"||9|\"DEFAULT\"|\"Straight\"|||\"Turnout\"|\"Left\"|\"Left\"|\"Standard\"|\"Both\"", rows.get(2));
        assertEquals("\"S10\"|\"\"||10|\"DEFAULT\"|\"None\"|||\"Signal\"|\"GENERAL\"", rows.get(3));
    }

    @Test
    public void exportWritesTheLocomotivesAsCsv() throws Exception {
        TrainService service = start();
        service.load(ImmutableList.of(FileLocation.of(saveLayout("BR 01", "V 100").getName())));
        TrainContext context = service.getSoundRoute();
        File file = new File(folder.getRoot(), "layout.export.zip");
        CsvExporter csv = CsvExporter.open(file, context.getDecoderSettings().getScheduler(), context.getDecoderSettings().getClock());
        csv.writeLocomotives(context.getLocomotives().getItems(), context.getDecoderSettings().getSensor());
        csv.close();

        List<String> rows = new ArrayList<>();
        for (String line : readEntry(file)) {
            String[] fields = line.split("\\|");
            rows.add(fields.length < 5 ? line : fields[0] + "|" + fields[1] + "|" + fields[2] + "|" + fields[4]);
        }
        assertEquals("[locomotives.csv, \"Name\"|\"Description\"|\"Address\"|\"Type\", "
                + "\"BR 01\"|\"Express\"|12|\"Steam\", \"V 100\"|\"Express\"|12|\"Steam\"]", rows.toString());

        // a wagon placed in the train, as a drop on the train's row does, is exported with the train's name
        TrainVehicle wagon = context.getWagonFactory().createWagon("C1", "", true);
        context.getWagonFactory().add(wagon);
        Train2 train = context.getTrains().iterator().next();
        train.setConsist(train.getConsist().addVehicle(wagon));
        File wagons = new File(folder.getRoot(), "wagons.export.zip");
        csv = CsvExporter.open(wagons, context.getDecoderSettings().getScheduler(), context.getDecoderSettings().getClock());
        csv.writeWagons(context.getTrainVehicles().getItems(), context.getDecoderSettings().getSensor());
        csv.close();
        List<String> wagonRows = readEntry(wagons);
        String[] header = wagonRows.get(1).split("\\|");
        String[] fields = wagonRows.get(2).split("\\|");
        assertEquals("wagons.csv \"Train\" \"C1\" \"IC 1\"", wagonRows.get(0) + " " + header[header.length - 1]
                + " " + fields[0] + " " + fields[fields.length - 1]);
    }

    @Test
    public void exportMarksAMissingBackwardLimitOfATrainType() throws Exception {
        TrainContext context = start().getSoundRoute();
        TrainType2 type = new nl.gallafen.train.control4.Train2("IC", "", true);
        type.setSpeedLimit(SpeedLimit.of(100f, 0f));
        File file = new File(folder.getRoot(), "types.export.zip");
        CsvExporter csv = CsvExporter.open(file, context.getDecoderSettings().getScheduler(), context.getDecoderSettings().getClock());
        csv.writeTrainTypes(List.of(type));
        csv.close();
        // a forward limit without a backward one ends in the dash that stands for no limit
        String speed = readEntry(file).get(2).split("\\|")[2];
        assertTrue(speed, speed.endsWith("/-"));
    }
}
