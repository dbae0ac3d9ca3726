/*
 * Converts between the station's step and drive bytes and the model's speed steps and directions,
 * and packs decoder config bytes. All members are static.
 */
package nl.gallafen.train.massoth;

import nl.gallafen.train.control.LocSpeedRequest;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.protocol.Protocol;

/**
 * Utility class that handles the conversion of speed steps.
 */
public class SpeedCodec {

    /**
     * Maps the 2-bit station code to a step count; 3 gives 0.
     */
    public static int decodeSpeedSteps(int code) {
        switch (code) {
            case 0:
                return 14;
            case 1:
                return 28;
            case 2:
                return 126;
            default:
                return 0;
        }
    }

    /**
     * Inverse of decodeSpeedSteps; 27 is treated as 28, and any other count gives 3.
     */
    public static int encodeSpeedSteps(int speedSteps) {
        switch (speedSteps) {
            case 14:
                return 0;
            case 27:
            case 28:
                return 1;
            case 126:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * Packs the config byte that LocEntry.of reads: the step code in the low two bits, 0x80 for
     * force, 0x08 for Motorola and 0x04 for locked. Example: 126 steps, unlocked, not Motorola
     * gives 0x02.
     */
    public static int encodeConfig(DecoderSpec spec, boolean locked, boolean force) {
        int code = encodeSpeedSteps(spec.getSpeedSteps()) & 0x3;
        if (force) {
            code |= 0x80;
        }
        if (spec.getProtocol() == Protocol.MOTOROLA) {
            code |= 0x8;
        }
        if (locked) {
            code |= 0x04;
        }
        return code;
    }

    /**
     * Bit 7 marks forward. A stopped request sends 1 unless the protocol has 14 steps. A moving
     * one offsets the step by 3 for 27 or 28 steps and by 1 otherwise, capped at 15, 31 or 127.
     * Example: 28 steps, forward, step 10 gives 0x80 | 13 = 0x8D. A step of 0 or less, when not
     * stopped, sends only the direction bit.
     */
    public static int encodeDrive(LocSpeedRequest request, int steps) {
        int speedData = request.isForward() ? 0x80 : 0;
        if (request.isStopped()) {
            if (request.getProtocol().getSpeedSteps() != 14) {
                speedData |= 1;
            }
        } else if (steps > 0) {
            switch (request.getProtocol().getSpeedSteps()) {
                case 14:
                    speedData |= Math.min(steps + 1, 15);
                    break;
                case 27:
                case 28:
                    speedData |= Math.min(steps + 3, 31);
                    break;
                default:
                    speedData |= Math.min(steps + 1, 127);
                    break;
            }
        }
        return speedData;
    }

    /**
     * Reverses encodeDrive using the decoder's step count. Bit 7 is dropped and 0 stays 0. The
     * offset of 1 or 3 is removed with a floor of 1 for 14 and 27 or 28 steps, while other counts
     * are capped at the step count. Example: 0x8D on a 28-step decoder gives 13 - 3 = 10.
     */
    public static int decodeSpeed(Locomotive2 loc, int rawSpeed) {
        int speed = rawSpeed & 0x7f;
        int steps;
        if (speed == 0) {
            steps = 0;
        } else {
            int speedSteps = loc.getDecoder().getSpeedSteps();
            switch (speedSteps) {
                case 14:
                    steps = Math.max(speed - 1, 1);
                    break;
                case 27:
                case 28:
                    steps = Math.max(speed - 3, 1);
                    break;
                default:
                    steps = Math.min(speed - 1, speedSteps);
                    break;
            }
        }
        return steps;
    }

    /**
     * Only bit 7 is read: set is forward, clear is backward.
     */
    public static TrainDirection directionOf(int driveData) {
        return (driveData & 0x80) != 0 ? TrainDirection.FORWARD : TrainDirection.BACKWARD;
    }

    private SpeedCodec() {
    }
}
