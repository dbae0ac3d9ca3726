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

import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.swing.images.ImageCache;

/** The wagon keys: D, and Backspace on a standing wagon, turn the direction of the selected wagon. */
public class WagonInputBinderTest {

    private final List<Object> calls = new ArrayList<>();

    @Test
    public void directionKeyTurnsTheWagon() throws Exception {
        press(KeyEvent.VK_D);
        assertTrue(calls.toString(), calls.contains(Direction2.BACKWARD));
    }

    @Test
    public void backspaceTurnsAStandingWagon() throws Exception {
        press(KeyEvent.VK_BACK_SPACE);
        assertTrue(calls.toString(), calls.contains("reverse") && !calls.contains("resetFunctions"));
    }

    private void press(int key) throws Exception {
        SwingUtil.invoke(() -> { ImageConverter.register(); ImageCache.install(); });
        TrainVehicle wagon = (TrainVehicle) Proxy.newProxyInstance(TrainVehicle.class.getClassLoader(),
                new Class<?>[] { TrainVehicle.class }, (proxy, method, args) -> {
                    calls.add(method.getName().equals("setDirection") ? args[0] : method.getName());
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? (Object) !method.getName().equals("isMoving")
                            : type == Direction2.class ? Direction2.FORWARD : null;
                });
        JComponent panel = SwingUtil.call(JPanel::new);
        WagonInputBinder binder = SwingUtil.call(() -> new WagonInputBinder(null, panel, () -> wagon));
        SwingUtil.invoke(binder::build);
        Object name = panel.getInputMap(JComponent.WHEN_FOCUSED).get(KeyStroke.getKeyStroke(key, 0));
        ((Action) panel.getActionMap().get(name)).actionPerformed(new ActionEvent(panel, 0, ""));
    }
}
