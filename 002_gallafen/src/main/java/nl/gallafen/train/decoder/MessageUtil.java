package nl.gallafen.train.decoder;

import nl.gallafen.app.Version;

/**
 * Encoding of the values in XpressNet messages: locomotive addresses, speed step modes, speeds
 * and versions.
 * <p>
 * A speed step mode is sent as a mode code: 0 for 14 steps, 1 for 27, 2 for 28 and 4 for 128.
 * Speeds are counted from 0 (stop) to the number of steps; on the wire 1 is the emergency stop,
 * so a running speed is sent one (14 and 128 steps) or three (27 and 28 steps) higher.
 */
public final class MessageUtil {

    /** Addresses from this one on are sent in the long form. */
    private static final int FIRST_LONG_ADDRESS = 100;

    private MessageUtil() {
    }

    /**
     * Returns the address as the two address bytes, high byte first: short addresses as they are,
     * long ones with the two top bits set. Example: 1234 becomes 0xC4D2.
     */
    public static int encodeAddress(int address) {
        return address < FIRST_LONG_ADDRESS ? address : address | 0xC000;
    }

    /**
     * Returns the mode code of a number of speed steps; any number other than 14, 27 or 28 counts
     * as 128 steps.
     */
    public static int encodeSteps(int speedSteps) {
        switch (speedSteps) {
            case 14:
                return 0;
            case 27:
                return 1;
            case 28:
                return 2;
            default:
                return 4;
        }
    }

    /**
     * Returns the number of speed steps of a mode code; an unknown code counts as 128 steps.
     */
    public static int decodeSteps(int code) {
        switch (code) {
            case 0:
                return 14;
            case 1:
                return 27;
            case 2:
                return 28;
            default:
                return 128;
        }
    }

    /**
     * Returns the identification byte of a locomotive drive command: 0x10 to 0x13 for 14, 27, 28
     * and 128 speed steps.
     */
    public static int protocolCode(int speedSteps) {
        int code = encodeSteps(speedSteps);
        return 0x10 | (code == 4 ? 3 : code);
    }

    /**
     * Returns the speed byte, without the direction bit, of a speed in the given number of steps.
     * In 27 and 28 step mode the step plus three is sent with its lowest bit in bit 4. Example:
     * step 5 of 28 becomes 8, sent as 0x04 with bit 4 clear.
     */
    public static int encodeSpeed(int speed, int speedSteps) {
        if (speed <= 0) {
            return 0;
        }
        switch (speedSteps) {
            case 14:
                return Math.min(speed, 14) + 1;
            case 27:
            case 28: {
                int value = Math.min(speed, speedSteps) + 3;
                return ((value & 0x01) << 4) | (value >>> 1);
            }
            default:
                return Math.min(speed, 126) + 1;
        }
    }

    /**
     * Returns the speed of a speed byte, without the direction bit, in the given number of steps;
     * stop and emergency stop both give 0.
     */
    public static int decodeSpeed(int value, int speedSteps) {
        switch (speedSteps) {
            case 14: {
                int speed = value & 0x0F;
                return speed <= 1 ? 0 : speed - 1;
            }
            case 27:
            case 28: {
                int speed = ((value & 0x0F) << 1) | ((value >>> 4) & 0x01);
                return speed <= 3 ? 0 : speed - 3;
            }
            default: {
                int speed = value & 0x7F;
                return speed <= 1 ? 0 : speed - 1;
            }
        }
    }

    /**
     * Returns the speed byte of a locomotive speed for a throttle: a negative speed is the
     * emergency stop, any other is encoded as {@link #encodeSpeed(int, int)} does.
     */
    public static int speedToStep(int speed, int speedSteps) {
        return speed < 0 ? 1 : encodeSpeed(speed, speedSteps);
    }

    /**
     * Returns the version of a binary coded decimal byte: the high digit is the major version and
     * the low digit the minor. Example: 0x36 is version 3.6.
     */
    public static Version toVersion(int bcd) {
        return Version.of((bcd >>> 4) & 0x0F, bcd & 0x0F);
    }

    /**
     * Returns the version of an interface from its hardware and software bytes, both binary coded
     * decimal: the software version, with the hardware version as revision and build.
     */
    public static Version toInterfaceVersion(int hardware, int software) {
        return Version.of((software >>> 4) & 0x0F, software & 0x0F, (hardware >>> 4) & 0x0F, hardware & 0x0F);
    }

    /**
     * Returns the name of a command station by the identification byte of its version reply.
     */
    public static String toStationName(int code) {
        switch (code) {
            case 0x00:
                return "LZ 100";
            case 0x01:
                return "LH 200";
            case 0x02:
                return "DPC";
            case 0x03:
                return "Control Plus";
            case 0x10:
                return "multiMaus";
            default:
                return "Command station " + code;
        }
    }
}
