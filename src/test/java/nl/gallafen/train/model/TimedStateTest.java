package nl.gallafen.train.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The value a feedback sensor reports, as the command station drivers pass it to the layout:
 * negative values are unknown, and a missing timestamp keeps the shared values.
 */
public class TimedStateTest {

    @Test
    public void valuesMapToSharedStatesAndNegativeOnesToUnknown() {
        assertSame(TimedState.UNKNOWN, TimedState.ofValue(-7));
        assertFalse(TimedState.ofValue(-1).isValid());
        assertSame(TimedState.OFF, TimedState.ofValue(0));
        assertSame(TimedState.ON, TimedState.ofValue(1));
        assertSame(TimedState.ON, TimedState.ofValueAt(1, 0L));
        assertTrue(TimedState.ofValue(5).isValid());
        assertTrue(TimedState.ofValue(5).isPositive());

        TimedState stamped = TimedState.ofValueAt(1, 1234L);
        assertTrue(stamped.hasTimestamp());
        assertFalse(stamped.equals(TimedState.ON));
        assertTrue(stamped.hasSameValue(TimedState.ON));
    }

    @Test
    public void signComparesOccupiedAgainstFree() {
        assertTrue(TimedState.ofValue(5).hasSameSign(TimedState.ON));
        assertFalse(TimedState.OFF.hasSameSign(TimedState.ON));
        assertTrue(TimedState.UNKNOWN.hasSameSign(TimedState.OFF));
        assertSame(TimedState.ON, TimedState.fromBoolean(true));
        assertFalse(TimedState.fromBooleanAt(false, 99L).isPositive());
    }
}
