package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.properties.PropertyStore;
import nl.gallafen.swing.PlatformIntegration;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.train.application.Arguments;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.swing.AppStartup;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.application.iTrain;
import nl.gallafen.train.swing.images.ImageCache;

/** The control popup: its stop item stops the selected, enabled vehicle. */
public class LocoControlBaseTest {

    @Test
    public void stopItemStopsTheVehicle() throws Exception {
        PropertyStore props = new PropertyStore();
        SwingUtil.invoke(() -> { ImageConverter.register(); ImageCache.install(); });
        MainFrame frame = new MainFrame(props, PreferenceManager.forProduct(iTrain.class.getName()),
                PlatformIntegration.getInstance(), AppStartup.createApplication(props, Arguments.parse(new String[0])));
        List<String> calls = new ArrayList<>();
        TrainVehicle wagon = (TrainVehicle) Proxy.newProxyInstance(TrainVehicle.class.getClassLoader(),
                new Class<?>[] { TrainVehicle.class }, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == boolean.class ? (Object) true : null;
                });
        JComponent panel = SwingUtil.call(JPanel::new);
        WagonInputBinder binder = SwingUtil.call(() -> new WagonInputBinder(frame, panel, () -> wagon));
        SwingUtil.invoke(binder.stopItem::doClick);
        assertTrue(calls.toString(), calls.contains("stop"));
    }
}
