package nl.gallafen.train.swing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.event.MouseEvent;

import org.junit.Test;

import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;

/**
 * The dial's readout tooltip shows over the readout box as it is painted, also in a panel that is
 * not square.
 */
public class SpeedometerPanelTest {

    @Test
    public void tooltipFollowsReadoutInWidePanel() {
        SpeedometerPanel dial = new SpeedometerPanel(new DecimalUnitFormatter(SpeedUnit.DEFAULT));
        dial.setSize(400, 200);
        // The dial is scaled by the smaller side: 192 pixels for 200 units, centered at 200, 100.
        // The readout box spans -37.5 to 37.5 units across and 17.5 to 82.5 units down.
        assertNotNull(dial.getToolTipText(moveTo(dial, 200, 148)));
        assertNull(dial.getToolTipText(moveTo(dial, 250, 148)));
    }

    @Test
    public void tooltipShowsUnknownSpeedAsDash() {
        SpeedometerPanel dial = new SpeedometerPanel(new DecimalUnitFormatter(SpeedUnit.DEFAULT));
        dial.setSize(200, 200);
        // Before any speed is known the readout shows a dash, not a negative number.
        String tip = dial.getToolTipText(moveTo(dial, 100, 148));
        assertFalse(tip, tip.matches(".*-\\d.*"));
    }

    private static MouseEvent moveTo(SpeedometerPanel dial, int x, int y) {
        return new MouseEvent(dial, MouseEvent.MOUSE_MOVED, 0L, 0, x, y, 0, false);
    }
}
