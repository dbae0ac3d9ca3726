/*
 * Turns compact codes into floats by using the high bits as an exponent biased by 127 and the low
 * bits as leading mantissa bits, then scaling.
 */
package nl.gallafen.train.accessory.gbm16;

// SEEE EEEE EMMM MMMM MMMM MMMM MMMM MMMM
public class FloatCodec {

    public static float decodeCurrent(final int mantissa) {
        if (mantissa == 0) {
            return 0.0f;
        }
        // Code 0x10 gives 2.0 times 0.0001, that is 0.0002.
        final int value = (((mantissa >> 4) + 127) << 23) | ((mantissa & 0xF) << (23 - 4));
        return Float.intBitsToFloat(value) * 0.0001f;
    }

    public static float decodeVoltage(final int mantissa) {
        final int value = (((mantissa >> 5) + 127) << 23) | ((mantissa & 0x1F) << (23 - 5));
        return Float.intBitsToFloat(value) * 0.032f;
    }

    private FloatCodec() {
        // Prevent construction.
    }
}
