/*
 * Translates between model values and protocol bytes: step counts to two-bit codes and back, speed
 * plus direction into one byte, and decoder flags. The received speed and direction decoding is
 * the inverse of the speed byte.
 */
package nl.gallafen.train.control.massoth;

import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * Conversions of speed, direction and decoder flags used by the Massoth protocol
 */
public class SpeedCodec {
	/**
	 * Only codes 0 to 2 map to step counts; any other code gives 0.
	 */
	public static int stepsFromCode(int code) {
		switch (code) {
			case 0:
				return 14;
			case 1:
				return 28;
			case 2:
				return 126;
		}
		return 0;
	}

	/**
	 * 27 and 28 steps share code 1, and any unlisted count gives 3, which stepsFromCode turns into
	 * 0.
	 */
	public static int codeFromSteps(int steps) {
		switch (steps) {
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

	public static int buildSpeedByte(LocSpeedInfo info, int speed) {
		// Bit 7 is forward. The default step sends 1 unless the decoder has 14 steps, and speed 0
		// sends only the direction. With 28 steps, forward at speed 10 gives 0x80 | 13 = 0x8D.
		int speedValue = info.isForward() ? 0x80 : 0x00;

		if (info.isDefaultStep()) {
			if (info.getConfig().getSpeedSteps() != 14) {
				speedValue |= 1;
			}
		} else if (speed > 0) {
			switch (info.getConfig().getSpeedSteps()) {
				case 14:
					speedValue |= Math.min(speed + 1, 15);
					break;
				case 27:
				case 28:
					speedValue |= Math.min(speed + 3, 31);
					break;
				default:
					speedValue |= Math.min(speed + 1, 127);
					break;
			}
		}

		return speedValue;
	}
	
	public static int buildDecoderFlags(DecoderConfig config, boolean dir, boolean onGrid) {
		// Bits 0 to 1 hold the step code, 0x04 the direction, 0x08 the advanced protocol and 0x80
		// the in-use flag.
		int flags = codeFromSteps(config.getSpeedSteps()) & 0x03;
		if (onGrid) {
			flags |= 0x80;
		}
		if (config.getProtocol().isAdvanced()) {
			flags |= 0x08;
		}
		if (dir) {
			flags |= 0x04;
		}
		return flags;
	}

	public static int speedFromByte(Locomotive loco, int b0) {
		// The offsets of buildSpeedByte are undone, with a floor of 1 for 14 and 28 steps and a
		// cap at the step count otherwise. With 28 steps, 0x8D gives 13 - 3 = 10.
		int speed = b0 & 0x7f;

		if (speed == 0) {
			return 0;
		}

		int speedSteps = loco.getDecoderConfig().getSpeedSteps();

		switch (speedSteps) {
			case 14:
				return Math.max(speed - 1, 1);
			case 27:
			case 28:
				return Math.max(speed - 3, 1);
			default:
				return Math.min(speed - 1, speedSteps);
		}
	}

	public static Direction2 directionOf(int b0) {
		return (b0 & 0x80) != 0 ? Direction2.FORWARD : Direction2.BACKWARD;
	}

	private SpeedCodec() {}
}
