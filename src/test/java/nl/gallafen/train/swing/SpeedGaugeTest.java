package nl.gallafen.train.swing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.event.MouseEvent;

import org.junit.Test;

import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.util.SpeedUnit;

/**
 * The gauge's value tooltip shows over the value box as it is painted, also in a panel that is
 * not square.
 */
public class SpeedGaugeTest {

    @Test
    public void tooltipFollowsValueBoxInWidePanel() {
        SpeedGauge gauge = new SpeedGauge(new NumberEnumFormatter(SpeedUnit.KM_H));
        gauge.setSize(400, 200);
        // The dial is scaled by the smaller side: 192 pixels for 200 units, centered at 200, 100.
        // The value box spans -35 to 35 units across, and is centered 50 units below the center.
        assertNotNull(gauge.getToolTipText(moveTo(gauge, 200, 148)));
        assertNull(gauge.getToolTipText(moveTo(gauge, 250, 148)));
    }

    private static MouseEvent moveTo(SpeedGauge gauge, int x, int y) {
        return new MouseEvent(gauge, MouseEvent.MOUSE_MOVED, 0L, 0, x, y, 0, false);
    }
}
