package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.junit.Test;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.item.ZoomSetting;
import nl.gallafen.train.model.ControlOption;
import nl.gallafen.util.FlagSet;

/**
 * The group's value holds every selected input; its active value leaves out the hidden ones.
 */
public class InputGroupTest {

    @Test
    public void activeValueLeavesOutHiddenSelectedInputs() {
        InputGroup group = InputGroup.of(ControlOption.SET_ACCESSORY_ALWAYS, ControlOption.RESET_TURNOUTS);
        group.setSelected(ControlOption.SET_ACCESSORY_ALWAYS, true);
        group.setSelected(ControlOption.RESET_TURNOUTS, true);
        group.setVisible(ControlOption.RESET_TURNOUTS, false);

        FlagSet all = group.getValue();
        FlagSet active = group.getActiveValue();

        assertTrue(all.contains(ControlOption.RESET_TURNOUTS));
        assertTrue(active.contains(ControlOption.SET_ACCESSORY_ALWAYS));
        assertFalse(active.contains(ControlOption.RESET_TURNOUTS));
    }

    @Test
    public void gridGroupPlacesEveryCheckbox() {
        nl.gallafen.train.swing.editor5.InputGroup group =
                nl.gallafen.train.swing.editor5.InputGroup.fromSet(ZoomSetting.getAll(), ZoomSetting.class);
        JPanel panel = new JPanel();
        LayoutBuilder builder = LayoutBuilder.create(panel);
        builder.begin();
        group.addAllToGrid(builder);

        int boxes = 0;
        for (java.awt.Component c : panel.getComponents()) {
            if (c instanceof JCheckBox) {
                boxes++;
            }
        }
        assertEquals(ZoomSetting.getAll().size(), boxes);
    }
}
