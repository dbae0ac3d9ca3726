package nl.gallafen.train.devices;

import static org.junit.Assert.assertEquals;

import nl.gallafen.graphics.Color2;

import org.junit.Test;

/**
 * The text a measurement channel gives for a reading.
 */
public class MeasurementChannelTest {

    /** A reading below zero keeps its sign and its decimals. */
    @Test
    public void negativeReadingKeepsItsFraction() {
        MeasurementChannel channel = new MeasurementChannel(1, "Track", "V", -2, -10f, 10f, 0f, new float[] { 100f }, new Color2[0]);
        StringBuilder text = new StringBuilder();
        channel.appendFormatted(text, 38.75f);
        assertEquals("-2.25", text.toString());
    }
}
