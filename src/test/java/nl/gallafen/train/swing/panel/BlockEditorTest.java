package nl.gallafen.train.swing.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.CarProperty2;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteFactory;
import nl.gallafen.train.swing.table.adapter.BlockAdapter;
import nl.gallafen.train.swing.table.adapter.CarRouteAdapter;
import nl.gallafen.train.swing.table.model.ActiveItemTable;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.control.StationStreams;

/**
 * The block and car route editors on the layout's lists: an item added to the list is a row of its
 * table, the name and description applied in the form are what the row shows, and a removed route
 * leaves the table.
 */
public class BlockEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appliedBlockIsShownInItsRow() throws Exception {
        BlockEditor blocks = VehicleEditorTest.start(folder).getBlockEditor();
        ActiveItemTable table = new ActiveItemTable(ElementProperty.ACTIVE, ElementProperty.NAME, ElementProperty.DESCRIPTION);
        blocks.addListener(new BlockAdapter(table));
        Block2 block = blocks.createBlock("B1", "");
        assertTrue(blocks.add(block));

        BlockEditorPanel form = new BlockEditorPanel(null, table);
        List<JTextField> fields = VehicleEditorTest.textFields(form.getComponent(), new ArrayList<>());
        form.setItem(block);
        fields.get(0).setText("Platform 1");
        fields.get(1).setText("North");
        StationStreams.first(JComboBox.class, form.getComponent()).setSelectedItem(BlockType.STATION);
        form.toItem(block);
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals(1, table.getRowCount());
        assertEquals("Platform 1", table.getValueAt(0, 1));
        assertEquals("North", table.getValueAt(0, 2));
        assertEquals(block, blocks.get("Platform 1"));
        assertEquals(BlockType.STATION, block.getType2());
        form.setItem(blocks.createBlock("B2", ""));
        form.setItem(block);
        assertEquals(BlockType.STATION, StationStreams.first(JComboBox.class, form.getComponent()).getSelectedItem());
    }

    @Test
    public void appliedCarRouteIsShownInItsRow() throws Exception {
        CarRouteFactory routes = VehicleEditorTest.start(folder).getCarRouteFactory();
        ActiveItemTable table = new ActiveItemTable(CarProperty2.ACTIVE, CarProperty2.NAME, CarProperty2.DESCRIPTION);
        routes.addListener(new CarRouteAdapter(table));
        CarRoute route = routes.create("R1", "", true);
        assertTrue(routes.add(route));

        CarRouteEditorPanel form = new CarRouteEditorPanel(null, table);
        List<JTextField> fields = VehicleEditorTest.textFields(form.getComponent(), new ArrayList<>());
        SwingUtilities.invokeAndWait(() -> { });
        form.setItem(route);
        fields.get(0).setText("Harbour");
        fields.get(1).setText("Loop");
        form.toItem(route);
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals("Harbour", table.getValueAt(0, 1));
        assertEquals("Loop", table.getValueAt(0, 2));
        assertEquals(route, routes.get("Harbour"));
        assertTrue(routes.remove(route));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(0, table.getRowCount());
    }
}
