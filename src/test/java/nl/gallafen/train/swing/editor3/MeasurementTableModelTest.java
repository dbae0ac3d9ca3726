package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import nl.gallafen.train.model.SpeedTable;

/**
 * The average of a forward and a backward column takes the mean of the cells that hold a value,
 * and steps without any value are filled between their neighbours.
 */
public class MeasurementTableModelTest {

    @Test
    public void averageIsMeanOfFilledCellsWithGapsInterpolated() {
        MeasurementTableModel model = new MeasurementTableModel();
        model.setDirectionColumns(true);
        model.setDepth(4);
        model.setValue(1, 0, 10f);
        model.setValue(1, 1, 20f);
        model.setValue(2, 0, 30f);
        model.setValue(4, 0, 50f);
        model.setValue(4, 1, 50f);

        SpeedTable average = model.averageValues();

        assertEquals(15f, average.getSpeed(1), 0.001f);
        assertEquals(30f, average.getSpeed(2), 0.001f);
        assertEquals(40f, average.getSpeed(3), 0.001f);
        assertEquals(50f, average.getSpeed(4), 0.001f);
    }

    @Test
    public void emptySpeedCellIsNullForTheFloatColumn() {
        MeasurementTableModel model = new MeasurementTableModel();
        model.setDepth(4);
        model.setValue(1, 0, 10f);

        assertEquals(10f, ((Number) model.getValueAt(1, 1)).floatValue(), 0.001f);
        assertNull(model.getValueAt(2, 1));
    }
}
