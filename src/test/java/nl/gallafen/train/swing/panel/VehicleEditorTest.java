package nl.gallafen.train.swing.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.swing.table.SortableTable;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.RouteHolder;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.model.function.FunctionEntry;
import nl.gallafen.train.swing.images.ImageCache;
import nl.gallafen.train.swing.label.RouteLabelRenderer;
import nl.gallafen.train.swing.table.adapter.CarAdapter;
import nl.gallafen.train.swing.table.adapter.LocomotiveAdapter;
import nl.gallafen.train.swing.table.adapter.TrainAdapter;
import nl.gallafen.train.swing.table.adapter.WagonTableAdapter;
import nl.gallafen.train.swing.table.model.ActiveItemTable;
import nl.gallafen.train.swing.table.model.AddressTypeNameTable;
import nl.gallafen.train.swing.table.model.AddressTypeTrainTable;
import nl.gallafen.train.swing.table.model.TrainRegistryTable;
import nl.gallafen.train.control.StationStreams;

/**
 * The vehicle editors on the layout's lists: the locomotive form keeps what is applied and shows
 * it again, and the wagon and train tables follow what is added to and removed from their lists.
 */
public class VehicleEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static TrainContext start(TemporaryFolder folder) {
        return StationStreams.localService(VehicleEditorTest.class, folder.getRoot().getPath(), null).getSoundRoute();
    }

    static List<JTextField> textFields(Container c, List<JTextField> found) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                found.add((JTextField) child);
            } else if (child instanceof Container) {
                textFields((Container) child, found);
            }
        }
        return found;
    }

    static JTable table(Container c) {
        for (Component child : c.getComponents()) {
            JTable found = child instanceof JTable ? (JTable) child : child instanceof Container ? table((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void locomotiveFormKeepsAppliedFields() throws Exception {
        LocomotiveFactory locomotives = start(folder).getLocomotiveFactory();
        AddressTypeNameTable table = new AddressTypeNameTable();
        locomotives.addListener(new LocomotiveAdapter(table));
        DecoderLocomotive loc = locomotives.createLocomotive("Br 01", "", LocomotiveType.MISC, false, Direction2.FORWARD);
        assertTrue(locomotives.add(loc));

        loc.setScheme(DccProtocol.ADDRESS_126);
        // The start installs the image cache the function table's icons are drawn from.
        ImageCache.install();
        LocomotiveEditorPanel form = new LocomotiveEditorPanel(null, table);
        List<JTextField> fields = textFields(form.getComponent(), new ArrayList<>());
        // The editor's Apply follows what the form tells its listeners; showing an item is no edit.
        boolean[] changed = { true };
        form.addItemListener(e -> changed[0] = form.isChanged());
        form.setItem(loc);
        assertFalse(changed[0]);
        fields.get(0).setText("Br 01 118");
        fields.get(1).setText("Steam");
        fields.get(2).setText("3");
        // Two rows added as the function list's add button adds them; F1 made the horn in its cell.
        ListTableModel rows0 = (ListTableModel) table(form.getComponent()).getModel();
        rows0.addItem(FunctionEntry.create(FunctionCatalog.locomotiveCatalog().find(FunctionCatalog.LIGHT_MAIN)));
        rows0.addItem(FunctionEntry.create(FunctionCatalog.locomotiveCatalog().find(FunctionCatalog.LIGHT_MAIN)));
        rows0.setValueAt(FunctionCatalog.locomotiveCatalog().getOrCreate("horn"), 1, 0);
        assertTrue(form.isValid() && form.isChanged());
        form.toItem(loc);

        assertEquals(loc, locomotives.get("Br 01 118"));
        assertEquals("Steam", loc.getDescription());
        assertEquals(3, ((RouteHolder) loc).getRoute().getAddress());
        // F1 is the horn, so the interface is sent F1 (only the functions a locomotive has go out).
        assertEquals("horn", loc.getSoundGroup().get(1).getKey());
        form.setItem(loc);
        assertFalse(form.isChanged());
        assertEquals("3", fields.get(2).getText());
        // The list's address column shows the address, as the locomotive list's table draws it.
        SortableTable rows = new SortableTable();
        rows.setModel(table);
        rows.setRenderer(new RouteLabelRenderer());
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("3", ((JLabel) rows.prepareRenderer(rows.getCellRenderer(0, 1), 0, 1)).getText());
        fields.get(0).setText("");
        assertFalse(form.isValid());
    }

    @Test
    public void carFormKeepsAddressAndType() throws Exception {
        VehicleFactory cars = start(folder).getCarFactory();
        ActiveItemTable table = new ActiveItemTable(CarProperty.ACTIVE, CarProperty.NAME, CarProperty.DESCRIPTION);
        cars.addListener(new CarAdapter(table));
        ControlledVehicle car = cars.createCar("Bus 7", "", CarType.DEFAULT, true);
        assertTrue(cars.add(car));
        SwingUtilities.invokeAndWait(() -> { });
        CarEditorPanel form = new CarEditorPanel(null, table);
        form.setItem(car);
        List<JTextField> fields = textFields(form.getComponent(), new ArrayList<>());
        fields.get(2).setText("12");
        StationStreams.first(JComboBox.class, form.getComponent()).setSelectedItem(CarType.BUS);
        assertTrue(form.isValid() && form.isChanged());
        form.toItem(car);
        assertEquals(12, car.getRoute().getAddress());
        assertEquals(CarType.BUS, car.getDriver());
        form.setItem(car);
        assertFalse(form.isChanged());
        assertEquals("12", fields.get(2).getText());
        fields.get(2).setText("twelve");
        assertFalse(form.isValid());
    }

    @Test
    public void wagonAndTrainTablesFollowTheirLists() throws Exception {
        TrainContext context = start(folder);
        WagonFactory wagons = context.getWagonFactory();
        AddressTypeTrainTable wagonRows = new AddressTypeTrainTable();
        wagons.addListener(new WagonTableAdapter(wagonRows));
        TrainRoster trains = context.getTrainRegistry();
        TrainRegistryTable trainRows = new TrainRegistryTable();
        trains.addListener(new TrainAdapter(trainRows));

        TrainVehicle wagon = wagons.createWagon("Coach", "", false);
        assertTrue(wagons.add(wagon));
        assertTrue(trains.add(trains.createTrain("IC 1", "", true)));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, wagonRows.getRowCount());
        assertEquals(1, trainRows.getRowCount());

        assertTrue(wagons.remove(wagon));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(0, wagonRows.getRowCount());
    }
}
