package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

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
import nl.gallafen.train.model.TrainRouteItems;
import nl.gallafen.train.swing.AppStartup;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.application.iTrain;
import nl.gallafen.train.swing.images.ImageCache;
import nl.gallafen.train.swing.model.list.BlockList;

/** The route editor's block list: each row keeps the blocks chosen for it. */
public class RouteBlockPanelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void blockChosenForSecondNewRowGoesWithIt() throws Exception {
        assertEquals(0, blocksAfter(p -> { p.addBlock(); p.addBlock(); p.insertAlternative(); p.removeBlock(); }).size());
    }

    @Test
    public void blockChosenForReplacedRowLandsInIt() throws Exception {
        assertEquals("B1", blocksAfter(p -> { p.addBlock(); p.insertAlternative(); p.replaceBlock(); p.insertAlternative(); }).first().getName());
    }

    @Test
    public void secondAlternativeJoinsTheRow() throws Exception {
        assertEquals(2, blocksAfter(p -> { p.addBlock(); p.insertAlternative(); p.insertAlternative(); }).first().getTargetElement().getCount());
    }

    private TrainRouteItems blocksAfter(Consumer<RouteBlockPanel> steps) throws Exception {
        PropertyStore props = new PropertyStore();
        SwingUtil.invoke(() -> { ImageConverter.register(); ImageCache.install(); });
        MainFrame frame = new MainFrame(props, PreferenceManager.forProduct(iTrain.class.getName()),
                PlatformIntegration.getInstance(), AppStartup.createApplication(props, Arguments.parse(new String[0])));
        BlockEditor layout = StationStreams.localService(RouteBlockPanelTest.class, folder.getRoot().getPath(), null)
                .getSoundRoute().getBlockEditor();
        BlockList blocks = new BlockList();
        blocks.setBlocks(Arrays.asList(layout.createBlock("B1", ""), layout.createBlock("B2", "")));
        RouteContext context = new RouteContext() {
            public BlockList getBlocks() { return blocks; }
            public ListModel getStations() { return new DefaultListModel<>(); }
        };
        RouteBlockPanel panel = SwingUtil.call(() -> new RouteBlockPanel(frame, context));
        SwingUtil.invoke(() -> steps.accept(panel));
        return panel.getBlocks();
    }
}
