package nl.gallafen.train.swing.controls;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * Only a real change of a protocol box is told to the listeners.
 */
public class ManagerSelectorTest {

    @Test
    public void hoveringABoxIsNoChange() {
        ManagerSelector selector = new ManagerSelector();
        AtomicInteger changes = new AtomicInteger();
        selector.addChangeListener(event -> changes.incrementAndGet());
        JCheckBox box = (JCheckBox) ((JPanel) selector.getEditor()).getComponent(0);

        box.getModel().setRollover(true);
        box.getModel().setRollover(false);
        assertEquals(0, changes.get());

        box.setSelected(true);
        assertEquals(1, changes.get());
    }
}
