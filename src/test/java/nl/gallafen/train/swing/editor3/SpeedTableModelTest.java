package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The speed table of the locomotive form, grown to the decoder's steps before any speed is known.
 */
public class SpeedTableModelTest {

    @Test
    public void emptySpeedCellReadsAsNullBesideItsStep() {
        SpeedTableModel model = new SpeedTableModel();
        model.setMaxStep(28);

        assertEquals(Integer.valueOf(5), model.getValueAt(5, 0));
        assertNull(model.getValueAt(5, 1));
    }
}
