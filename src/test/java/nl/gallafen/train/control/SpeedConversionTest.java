package nl.gallafen.train.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A speed step turned into a speed value and back gives the same step.
 */
public class SpeedConversionTest {

    @Test
    public void stepReadBackIsTheStepSet() {
        assertEquals(62, SpeedConversion.fromSpeed(14, 28));
        assertEquals(14, SpeedConversion.fromStep(62, 28));
        for (int steps : new int[] { 14, 28, 126 }) {
            for (int step = 1; step <= steps; step++) {
                assertEquals(step, SpeedConversion.fromStep(SpeedConversion.fromSpeed(step, steps), steps));
            }
        }
    }
}
