package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import org.junit.Test;

import nl.gallafen.train.measure.SpeedControl;
import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;

/**
 * The block speeds panel: the lower speeds follow the maximum of the chosen block type.
 */
public class ActionMenuTest {

    @Test
    public void sidingSpeedsFollowItsDefaultMaximum() {
        ActionMenu menu = new ActionMenu("", SpeedControl.DEFAULT, new DecimalUnitFormatter(SpeedUnit.DEFAULT));
        JPanel panel = new JPanel();
        menu.layoutRows(new DefaultFormBuilder(new FormLayout("right:pref, 4dlu, default", ""), panel), true);
        List<JCheckBox> boxes = new ArrayList<JCheckBox>();
        for (Component c : panel.getComponents()) {
            if (c instanceof JCheckBox) {
                boxes.add((JCheckBox) c);
            }
        }
        // a block with no speeds of its own becomes a siding, whose maximum is the table's shunt
        // limit, 40; the expected-stop speed (90) is capped at it when the user checks that box
        menu.setSpeeds(Speeds.of(0, 0, 0, 0, 0));
        menu.setBlock(BlockType.SIDING);
        boxes.get(1).doClick();
        assertEquals(40f, menu.getSpeeds().getExpectedStop(), 0f);
    }
}
