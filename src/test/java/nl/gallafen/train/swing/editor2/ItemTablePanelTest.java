package nl.gallafen.train.swing.editor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.properties.PropertyStore;
import nl.gallafen.swing.PlatformIntegration;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.train.application.Arguments;
import nl.gallafen.train.control.StationStreams;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.swing.AppStartup;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.application.iTrain;
import nl.gallafen.train.swing.images.ImageCache;
import nl.gallafen.train.swing.panel.BlockTablePanel;

/** The layout's item tables: Delete on a selected row takes the item out of the layout and the table. */
public class ItemTablePanelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deleteRemovesTheSelectedItem() throws Exception {
        PropertyStore props = new PropertyStore();
        SwingUtil.invoke(() -> { ImageConverter.register(); ImageCache.install(); });
        MainFrame frame = new MainFrame(props, PreferenceManager.forProduct(iTrain.class.getName()),
                PlatformIntegration.getInstance(), AppStartup.createApplication(props, Arguments.parse(new String[0])));
        BlockEditor blocks = StationStreams.localService(ItemTablePanelTest.class, folder.getRoot().getPath(), null)
                .getSoundRoute().getBlockEditor();
        assertTrue(blocks.add(blocks.createBlock("B1", "")));
        assertTrue(blocks.add(blocks.createBlock("B2", "")));
        BlockTablePanel panel = SwingUtil.call(() -> new BlockTablePanel(frame, blocks, true));
        SwingUtil.invoke(() -> {
            panel.register();
            panel.resetItems();
            panel.selectRow(0);
            panel.deleteSelected();
        });
        SwingUtilities.invokeAndWait(() -> { });
        assertNull(blocks.get("B1"));
        assertEquals(1, panel.getRowCount());
        assertEquals("B2", panel.getItem(0).getName());
    }
}
