package nl.gallafen.train.accessory.gbm16;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Track currents and voltages reported by the occupancy detector come as a small float: exponent
 * in the high bits, then a 4-bit (current) or 5-bit (voltage) mantissa with an implied leading
 * one; currents are in units of 0.0001, voltages of 0.032.
 */
public class FloatCodecTest {

    private static final float EPS = 1e-7f;

    @Test
    public void currentAndVoltageDecodeExponentAndMantissa() {
        assertEquals(0f, FloatCodec.decodeCurrent(0), 0f);
        assertEquals(0.0002f, FloatCodec.decodeCurrent(0x10), EPS);       // 2^1 * 1.0
        assertEquals(0.00015f, FloatCodec.decodeCurrent(0x08), EPS);      // 2^0 * 1.5
        assertEquals(0.0006f, FloatCodec.decodeCurrent(0x28), EPS);       // 2^2 * 1.5

        assertEquals(0.032f, FloatCodec.decodeVoltage(0), EPS);           // 2^0 * 1.0
        assertEquals(0.096f, FloatCodec.decodeVoltage(0x30), 1e-6f);      // 2^1 * 1.5
        assertEquals(0.063f, FloatCodec.decodeVoltage(0x1f), 1e-6f);      // 2^0 * (1 + 31/32)
    }
}
