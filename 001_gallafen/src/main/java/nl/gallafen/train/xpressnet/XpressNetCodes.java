/*
 * Static conversions between XpressNet raw values and the program's own numbers: locomotive
 * addresses, speed steps, decoder types, version bytes and station names. The private constructor
 * prevents instances.
 */
package nl.gallafen.train.xpressnet;

import java.util.logging.Logger;

import nl.gallafen.app.Version;

/**
 * Helper class which contains code constants etc that are used
 * frequently.
 */
public final class XpressNetCodes {

    private static final Logger logger = Logger.getLogger(XpressNetCodes.class.getName());

    public static final int DEFAULT_BITS = 16;
    public static final int LOW_BITS = 15;

    public static int encodeLocoAddress(int loco) {
        // Addresses from 100 up get their top two bits set: 1234 (0x04D2) becomes 0xC4D2.
        return (loco < 100) ? loco : loco | 0xC000;
    }

    public static int decodeStepCount(int rawMode, int step) {
        switch (step) {
            case 27:
            case 28:
                int longVal = rawMode & 0x0F;
                // In 27 and 28 step modes the low four bits are shifted up and bit 4 is added as
                // the lowest bit. Raw 0x13 gives 3<<1|1 = 7, and 7 - 3 = 4 steps.
                longVal = (longVal << 1) | (0 != (rawMode & 0x10) ? 1 : 0);
                return Math.max(0, longVal - 3);
            default:
                return Math.max(0, rawMode - 1);
        }
    }

    public static int encodeStepCount(int count, int type) {
        // -1 encodes as raw 1. Zero, or a count above the step type, encodes as 0.
        if (count == -1) {
            return 1;
        }
        if ((count == 0) || (count > type)) {
            return 0;
        }
        switch (type) {
            case 27:
            case 28:
                count += 3;
                // The reverse of decodeStepCount: 4 at 28 steps gives 7, then (7<<4)&0x10 |
                // (7>>>1)&0x0F = 0x10 | 3 = 0x13.
                count = (count << 4) & 0x10 | (count >>> 1) & 0x0F;
                return count;
            default:
                return count + 1;
        }
    }

    public static int decoderTypeToCode(int type) {
        switch (type) {
            case 14:
                return 0x10;
            case 27:
                return 0x11;
            // Because default comes before case 28, any unlisted type gets the 28-step code 0x12.
            default:
            case 28:
                return 0x12;
            case 126:
                return 0x13;
        }
    }

    public static final int codeToDecoderType(int code) {
        switch (code) {
            case 0:
                return 14;
            case 1:
                return 27;
            case 2:
                return 28;
            case 3:
            // Codes 3 and 4 both give 126, so speedStepsToCode maps 126 back only to 3.
            case 4:
                return 126;
            default:
                logger.warning("Unknown decoder type: " + code);
                return 28;
        }
    }

    public static final int speedStepsToCode(int decoderType) {
        switch (decoderType) {
            case 14:
                return 0;
            case 27:
                return 1;
            case 28:
                return 2;
            case 126:
                return 3;
            default:
                logger.warning("Unknown step count: " + decoderType);
                return 2;
        }
    }

    public static Version toAddress(int val) {
        return createAddress(val, -1);
    }

    public static Version createAddress(int val, int build) {
        // The high and low nibbles of the byte become the first two version parts: 0x36 gives 3
        // and 6.
        return Version.of((val >>> 4) & 0x0F, (val) & 0x0F, -1, build);
    }

    public static String stationName(int code) {
        switch (code) {
            case 0:
                return "LZ 100";
            case 1:
                return "LH 200";
            case 2:
                return "DPC";
            case 3:
                return "Control Plus";
            case 16:
                return "MultiMaus";
            case 18:
                return "Z21";
            case 19:
                return "z21";
            case 20:
                return "Booster";
            default:
                // Unlisted codes give "Station=" followed by the number, so no code gives null.
                return "Station=" + code;
        }
    }

    private XpressNetCodes() {

    }

}
