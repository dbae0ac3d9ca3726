package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.junit.Test;

import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.properties.PropertyStore;
import nl.gallafen.swing.PlatformIntegration;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.train.application.Arguments;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.swing.AppStartup;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.application.iTrain;
import nl.gallafen.train.swing.images.ImageCache;

/** The locomotive keys: plus and minus step the speed of the selected locomotive up and down. */
public class LocomotiveControlPanelTest {

    @Test
    public void plusAndMinusStepTheSpeed() throws Exception {
        PropertyStore props = new PropertyStore();
        SwingUtil.invoke(() -> { ImageConverter.register(); ImageCache.install(); });
        MainFrame frame = new MainFrame(props, PreferenceManager.forProduct(iTrain.class.getName()),
                PlatformIntegration.getInstance(), AppStartup.createApplication(props, Arguments.parse(new String[0])));
        List<Float> speeds = new ArrayList<>();
        DecoderLocomotive loco = (DecoderLocomotive) Proxy.newProxyInstance(DecoderLocomotive.class.getClassLoader(),
                new Class<?>[] { DecoderLocomotive.class }, (proxy, method, args) -> {
                    if (method.getName().equals("setVolume")) speeds.add((Float) args[0]);
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? (Object) true : type == float.class ? (Object) 20f
                            : type == int.class ? (Object) 0 : type == Direction2.class ? Direction2.FORWARD
                            : type == SpeedLimit.class ? SpeedLimit.symmetric(100f) : null;
                });
        JComponent panel = SwingUtil.call(JPanel::new);
        LocomotiveControlPanel control = SwingUtil.call(() -> new LocomotiveControlPanel(frame, panel, () -> loco));
        SwingUtil.invoke(control::install);
        for (int key : new int[] { KeyEvent.VK_ADD, KeyEvent.VK_SUBTRACT }) {
            Object name = panel.getInputMap(JComponent.WHEN_FOCUSED).get(KeyStroke.getKeyStroke(key, 0));
            ((Action) panel.getActionMap().get(name)).actionPerformed(new ActionEvent(panel, 0, ""));
        }
        assertTrue(speeds.toString(), speeds.size() == 2 && speeds.get(0) > 20f && speeds.get(1) < 20f);
    }
}
