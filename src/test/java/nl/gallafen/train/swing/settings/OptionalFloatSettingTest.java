package nl.gallafen.train.swing.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.train.swing.format.MultiUnitFormatter;

/**
 * An optional float setting that is reset before any stored value is given keeps its start value
 * in the spinner.
 */
public class OptionalFloatSettingTest {

    @Test
    public void resetKeepsTheStartValue() {
        OptionalFloatSetting setting = OptionalFloatSetting.ofRange("mass.inertia", 100f, 5000f, 10f, 200f,
                MultiUnitFormatter.create(TimeUnit2.MS, TimeUnit2.MS), 0f);
        setting.reset();
        assertEquals(200f, ((FloatSpinner) setting.control).getValue(), 0f);
    }
}
