package nl.gallafen.train.swing.editor5;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;

import org.junit.Test;

import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.properties.PropertyStore;
import nl.gallafen.swing.PlatformIntegration;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.train.application.Arguments;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.swing.AppStartup;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.application.iTrain;
import nl.gallafen.train.swing.images.ImageCache;

/**
 * The block trains table: a train picked in a row's name cell is what the row holds.
 */
public class ColumnBaseTest {

    @Test
    public void pickedTrainIsStoredInTheRow() throws Exception {
        PropertyStore props = new PropertyStore();
        SwingUtil.invoke(() -> {
            ImageConverter.register();
            ImageCache.install();
        });
        MainFrame frame = new MainFrame(props, PreferenceManager.forProduct(iTrain.class.getName()),
                PlatformIntegration.getInstance(), AppStartup.createApplication(props, Arguments.parse(new String[0])));
        BlockTrainsPanel panel = SwingUtil.call(() -> new BlockTrainsPanel(frame));
        GridPanel model = new GridPanel();
        model.addColumn(new NameColumn(panel, "item.name"));
        TrainRow row = new TrainRow(false);
        model.add(row);
        Decoder decoder = (Decoder) Proxy.newProxyInstance(Decoder.class.getClassLoader(),
                new Class<?>[] { Decoder.class }, (proxy, method, args) -> null);
        model.setValueAt(decoder, 0, 0);
        assertSame(decoder, row.getDecoder());
    }
}
