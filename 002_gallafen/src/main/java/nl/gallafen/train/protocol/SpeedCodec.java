package nl.gallafen.train.protocol;

import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * Converts the vehicle mode and speed of the MX10 vehicle messages. The speed travels as a 10-bit
 * value, 0 to 1023, whatever the speed steps of the decoder; the mode byte carries the protocol in
 * its high and the speed steps in its low four bits.
 */
final class SpeedCodec {
    private static final int MAX_SPEED = 0x03FF;

    private SpeedCodec() {
    }

    /**
     * @return the protocol number of the mode byte: 1 DCC, 2 Motorola, 3 mfx, 0 for any other
     */
    static int encodeType(ProtocolType protocol) {
        switch (protocol) {
            case DCC:
                return 1;
            case MOTOROLA:
                return 2;
            case MFX:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * @return the speed steps number of the mode byte: 1 for 14, 2 for 27 or 28, 3 for 126 or 128
     *         steps, 0 for any other
     */
    static int encodeConfig(DecoderConfig config) {
        int steps = config.getSpeedSteps();
        if (steps <= 0) {
            return 0;
        }
        if (steps <= 14) {
            return 1;
        }
        if (steps <= 28) {
            return 2;
        }
        return 3;
    }

    /**
     * @return the speed step of the decoder as the 10-bit speed value, rounded
     */
    static int encodeSpeedSteps(DecoderConfig config, int steps) {
        int max = config.getSpeedSteps();
        if (max <= 0 || steps <= 0) {
            return 0;
        }
        return Math.min(MAX_SPEED, (steps * MAX_SPEED + max / 2) / max);
    }

    /**
     * @return the 10-bit speed value as a speed step of the decoder, rounded
     */
    static int decodeSpeed(DecoderConfig config, int speed) {
        int max = config.getSpeedSteps();
        if (max <= 0 || speed <= 0) {
            return 0;
        }
        return Math.min(max, (speed * max + MAX_SPEED / 2) / MAX_SPEED);
    }
}
