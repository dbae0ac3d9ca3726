package nl.gallafen.train.swing.editor5;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.properties.PropertyStore;
import nl.gallafen.swing.PlatformIntegration;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.train.application.Arguments;
import nl.gallafen.train.model.CarItem;
import nl.gallafen.train.swing.AppStartup;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.application.iTrain;
import nl.gallafen.train.swing.images.ImageCache;

/**
 * The lane car table: a car picked in a row's car cell is what the row holds.
 */
public class CarNameColumnTest {

    @Test
    public void pickedCarIsStoredInTheRow() throws Exception {
        PropertyStore props = new PropertyStore();
        // the images as the 001 start class registers them before its main window
        SwingUtil.invoke(() -> {
            ImageConverter.register();
            ImageCache.install();
        });
        MainFrame frame = new MainFrame(props, PreferenceManager.forProduct(iTrain.class.getName()),
                PlatformIntegration.getInstance(), AppStartup.createApplication(props, Arguments.parse(new String[0])));
        LaneCarsPanel panel = SwingUtil.call(() -> new LaneCarsPanel(frame));
        CarTableModel model = new CarTableModel();
        model.addColumn(new CarNameColumn(panel, "item.name"));
        CarRow row = new CarRow();
        model.add(row);
        CarItem car = new CarItem("C1", "", null, true);
        model.setValueAt(car, 0, 0);
        assertSame(car, row.getCar());
    }
}
