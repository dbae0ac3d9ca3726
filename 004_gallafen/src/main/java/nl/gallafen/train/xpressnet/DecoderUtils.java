/*
 * Static helpers for XpressNet decoder data: they turn locomotive addresses into their wire form,
 * step a packed speed value up or down, convert between decoder step counts (14, 27, 28, 126) and
 * their codes, and name command stations. The step-count mappings fit together: speedStepIndex
 * gives 0–3, decoderTypeFromCode maps 0–3 back to the same count, and speedStepCode gives that
 * index plus 16.
 */
package nl.gallafen.train.xpressnet;

import java.util.logging.Logger;

import nl.gallafen.app.Version;

public final class DecoderUtils {
    private static Logger LOGGER = Logger.getLogger(DecoderUtils.class.getName());

    /**
     * Equals the station code that stationName reports as "MultiMaus".
     */
    public static final int MULTIMAUS_TYPE = 0x10;
    public static final int MAX_4BIT_VALUE = 15;

    private DecoderUtils() {
        // Static class
    }

    /**
     * Addresses below 100 pass through unchanged. Higher ones get the top two bits of a 16-bit
     * word set, e.g. 1234 (0x4D2) becomes 0xC4D2. Negative input also passes through.
     */
    public static int encodeAddress(final int address) {
        return (address < 100) ? address : ((0xc000) | address);
    }

    public static int decreaseSpeedStep(final int speedStep, final int decoderType) {
        int newSpeedStep;
        // For 27/28 steps, the input is packed: bit 4 holds the lowest bit and bits 0–3 hold the
        // rest. The code reassembles the value, subtracts 3 and clamps at 0, e.g. 0x12 becomes
        // (2<<1)|1 = 5, then 2. The result is a plain number, not repacked.
        if ((decoderType == 27) || (decoderType == 28)) {
            // 28 speed steps
            final int extractedBit = (speedStep >>> 4) & 1;
            newSpeedStep = Math.max(0, (((speedStep & 15) << 1) | extractedBit) - 3);

        } else {
            // Other step counts
            newSpeedStep = Math.max(0, speedStep - 1);
        }
        return newSpeedStep;
    }

    /**
     * -1 gives step 1. A step of 0, or one above decoderType, gives 0.
     */
    public static int increaseSpeedStep(final int speedStepArg, final int decoderType) {
        // What is the current speed step?
        if (speedStepArg == -1) {
            // Next speed step is 1
            return 0x01;
        }

        if ((speedStepArg != 0x00) && (speedStepArg <= decoderType)) {
            if ((decoderType == 27) || (decoderType == 28)) {
                // 28 speed steps
                final int speedStep = speedStepArg + 0x03;
                final int steps2 = (speedStep << 4) & 0x10;
                final int steps3 = (speedStep >>> 1) & 0x0f;
                return steps2 | steps3;

            } else {
                // Max 14/126 speed steps
                return speedStepArg + 0x01;
            }
        }
        return 0x00;
    }

    /**
     * Unknown step counts fall back to 28's code, 18, without the warning the other two mappings
     * log.
     */
    public static int speedStepCode(final int decoderType) {
        int code;
        switch (decoderType) {
        case 14:
            code = 16;
            break;
        case 27:
            code = 17;
            break;
        case 28:
            code = 18;
            break;
        case 126:
            code = 19;
            break;
        default:
            code = 18;
            break;
        }
        return code;
    }

    /**
     * Code 4 also yields 126. Any other unlisted code is treated as 28 and logged.
     */
    public static final int decoderTypeFromCode(final int code) {
        int decoderType;
        switch (code) {
        case 0:
            decoderType = 14;
            break;
        case 1:
            decoderType = 27;
            break;
        case 2:
            decoderType = 28;
            break;
        case 3:
        case 4:
            decoderType = 126;
            break;
        default:
            decoderType = 28;
            LOGGER.warning("Unknown decoder type: " + code);
            break;
        }
        return decoderType;
    }

    /**
     * Reverses decoderTypeFromCode for 0–3. Unknown counts are treated as 28 (index 2) and logged.
     */
    public static final int speedStepIndex(final int speedSteps) {
        int code;
        switch (speedSteps) {
        case 14:
            code = 0;
            break;
        case 27:
            code = 1;
            break;
        case 28:
            code = 2;
            break;
        case 126:
            code = 3;
            break;
        default:
            code = 2;
            LOGGER.warning("Unknown step count: " + speedSteps);
            break;
        }
        return code;
    }

    // GENERAL

    public static Version locomotiveFromAddress(final int address) {
        // -1 stands in for the missing most significant byte.
        return locomotiveFromBytes(address, -1);
    }

    /**
     * The high nibble and low nibble of addressLsb become the first two parts, e.g. 0x36 gives 3
     * and 6. The third part is -1 and the fourth is addressMsb.
     */
    public static Version locomotiveFromBytes(final int addressLsb, final int addressMsb) {
        return Version.of(addressLsb >>> 4 & 0x0f, addressLsb & 0x0f, -1, addressMsb);
    }

    public static String stationName(final int code) {
        String name;
        switch (code) {
        case 0x00:
            name = "LZ 100";
            break;
        case 0x01:
            name = "LH 200";
            break;
        case 0x02:
            name = "DPC";
            break;
        case 0x03:
            name = "Control Plus";
            break;
        case 0x10:
            name = "MultiMaus";
            break;
        case 0x12:
            name = "Z21";
            break;
        default:
            // Unlisted codes are shown in decimal, e.g. 0x11 gives "Station=17".
            name = "Station=" + code;
            break;
        }
        return name;
    }
}
