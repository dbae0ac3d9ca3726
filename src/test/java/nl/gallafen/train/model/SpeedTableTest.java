package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The measured speed table of a locomotive, which train control uses to turn a wanted speed into
 * a decoder speed step and back.
 */
public class SpeedTableTest {

    private static final float EPS = 0.0001f;

    @Test
    public void samplesFillGapsAndNoPositiveSampleGivesNoTable() {
        SpeedTable table = SpeedTable.fromSamples(0f, 10f, 0f, 0f, 40f, 0f);
        assertEquals(1, table.getFirstIndex());
        assertEquals(4, table.getLastIndex());
        assertEquals(20f, table.getSpeed(2), EPS);
        assertEquals(30f, table.getSpeed(3), EPS);
        // Outside the positive range, including step 0 and the zero tail, reads as standing still.
        assertEquals(0f, table.getSpeed(0), EPS);
        assertEquals(0f, table.getSpeed(5), EPS);

        assertNull(SpeedTable.fromSamples(0f, 0f, 0f));
        assertNull(SpeedTable.of(new float[] {0f, 0f}));
    }

    @Test
    public void nearestIndexRoundsUpOnlyWithinAccuracy() {
        SpeedTable table = SpeedTable.linear(100f, 10);
        assertEquals(0, table.nearestIndex(0f, 1f));
        assertEquals(5, table.nearestIndex(50f, 1f));
        // 59.5 lies 0.5 below step 6 (60): within accuracy 1 and nearer than step 5.
        assertEquals(6, table.nearestIndex(59.5f, 1f));
        // 55 lies 5 below step 6: outside accuracy 1, so the step below is taken.
        assertEquals(5, table.nearestIndex(55f, 1f));
        // Beyond either end the first or last step is taken.
        assertEquals(1, table.nearestIndex(1f, 1f));
        assertEquals(10, table.nearestIndex(500f, 1f));
    }

    @Test
    public void resampleKeepsTopSpeedForOtherStepCounts() {
        SpeedTable table = SpeedTable.linear(140f, 14);
        assertSame(table, SpeedTable.resample(table, 14));

        SpeedTable up = SpeedTable.resample(table, 28);
        assertEquals(29, up.length());
        assertEquals(140f, up.getSpeed(28), EPS);
        assertEquals(70f, up.getSpeed(14), EPS);

        SpeedTable down = SpeedTable.resample(table, 7);
        assertEquals(8, down.length());
        assertEquals(140f, down.getSpeed(7), EPS);
        assertEquals(20f, down.getSpeed(1), EPS);
    }

    @Test
    public void fractionalStepBelowTheLastStepBlendsTowardIt() {
        SpeedTable table = SpeedTable.linear(100f, 10);
        assertEquals(95f, table.interpolate(9.5f), EPS);
    }
}
