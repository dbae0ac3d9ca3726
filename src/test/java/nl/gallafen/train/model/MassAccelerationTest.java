package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Driving a train with mass simulation: the speed is changed towards the wanted speed in steps of
 * the configured size, each held for the configured time, never past the wanted speed.
 */
public class MassAccelerationTest {

    @Test
    public void speedRampsInStepsAndStopsAtTheTarget() {
        Acceleration mass = Acceleration.of(250, 5);
        assertEquals(new DecoderTiming(5, 250), mass.getCurve(0, 12));
        // the last step up is cut to the target (10 + 5 would pass 12)
        assertEquals(new DecoderTiming(12, 250), mass.getCurve(10, 12));
        assertEquals(new DecoderTiming(7, 250), mass.getCurve(12, 0));
        assertEquals(new DecoderTiming(0, 250), mass.getCurve(3, 0));
        assertEquals(new DecoderTiming(12, 250), mass.getCurve(12, 12));

        // no interval: no simulation, the decoder gets the speed at once
        assertSame(Acceleration.NONE, Acceleration.of(0, 5));
        assertNull(Acceleration.of(0, 5).getCurve(0, 12));
        assertEquals(0, Acceleration.of(-1, 5).getAccelerationAt(0, 4, SpeedTable.linear(120f, 4)), 0);
    }

    @Test
    public void distanceCoversTheStepsBetweenStartAndTarget() {
        // steps 1..4 run at 30, 60, 90 and 120 km/h
        SpeedTable table = SpeedTable.linear(120f, 4);
        // 0 -> 4 in steps of one, two seconds each: steps 1, 2 and 3 are passed,
        // (30 + 60 + 90) km/h = 50 m/s, times 2 s = 100 m
        assertEquals(100.0, Acceleration.of(2000, 1).getAccelerationAt(0, 4, table), 0.01);
        // slowing down from 4 to 0 passes the same steps
        assertEquals(100.0, Acceleration.of(2000, 1).getAccelerationAt(4, 0, table), 0.01);
        // one step to go: nothing in between
        assertEquals(0.0, Acceleration.of(2000, 1).getAccelerationAt(3, 4, table), 0);
    }
}
