package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * A mass simulation moves the speed step by at most its step count per increment, waiting its mass
 * in milliseconds; scaling multiplies the mass.
 */
public class MassSimulationTest {

    @Test
    public void planTakesOneIncrementWithoutPassingTheTarget() {
        MassSimulation simulation = MassSimulation.of(20, 4);
        assertEquals(new DecoderTiming(12, 20), simulation.plan(10, 12));
        assertEquals(new DecoderTiming(6, 20), simulation.plan(10, 0));
        assertNull(MassSimulation.NONE.plan(0, 10));
    }

    @Test
    public void scaledMultipliesTheMass() {
        MassSimulation simulation = MassSimulation.of(60, 2);
        assertEquals(30, simulation.scaled(0.5f).getMass());
        assertEquals(2, simulation.scaled(0.5f).getSteps());
        assertSame(MassSimulation.of(100, 2), simulation.scaled(100f / 60));
        assertEquals(150, MassSimulation.of(100, 1).scaled(1.5f).getMass());
    }
}
