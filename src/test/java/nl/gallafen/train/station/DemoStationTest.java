package nl.gallafen.train.station;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import nl.gallafen.train.control.StationType;

/**
 * The demo station allows its listed station types, and no type at all is simply not supported.
 */
public class DemoStationTest {

    @Test
    public void supportsListedTypesAndRejectsNone() {
        DemoStation demo = DemoStation.getInstance();

        assertTrue(demo.isSupported(StationType.DEMO));
        assertTrue(demo.isSupported(StationType.RZTEC_SPEEDBOX));
        assertFalse(demo.isSupported(null));
    }
}
