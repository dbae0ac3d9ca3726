package nl.gallafen.train.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The speed unit chosen in the preferences ("general.speed.unit") is read with fromString, and
 * measured or configured speeds are converted between units and to metres per second.
 */
public class SpeedUnitTest {

    @Test
    public void fromStringMatchesTheNameInAnyCaseAndFallsBackToKilometresPerHour() {
        assertSame(SpeedUnit.MPH, SpeedUnit.fromString("mph"));
        assertSame(SpeedUnit.CM_S, SpeedUnit.fromString("Cm_S"));
        assertSame(SpeedUnit.KM_H, SpeedUnit.fromString("knots"));
        assertSame(SpeedUnit.KM_H, SpeedUnit.fromString(""));
        assertSame(SpeedUnit.KM_H, SpeedUnit.fromString(null));
    }

    @Test
    public void speedsConvertBetweenUnitsAndToMetresPerSecond() {
        assertEquals(10f, SpeedUnit.KM_H.toMetres(36f), 1e-4f);
        assertEquals(36f, SpeedUnit.M_S.convert(SpeedUnit.KM_H, 10f), 1e-4f);
        assertEquals(44.704f, SpeedUnit.MPH.convert(SpeedUnit.CM_S, 1f), 1e-3f);
        assertEquals(80.467f, SpeedUnit.MPH.toDefaultUnit(50f), 1e-2f);
        assertEquals(12.5f, SpeedUnit.CM_S.convert(SpeedUnit.CM_S, 12.5f), 0f);
    }
}
