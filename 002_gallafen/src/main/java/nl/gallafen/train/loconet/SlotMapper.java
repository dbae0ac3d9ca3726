package nl.gallafen.train.loconet;

import nl.gallafen.train.comm.SlotStatus;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.model.decoder.DecoderType;

/**
 * Converts between slot values and the bytes of the LocoNet slot messages.
 */
public final class SlotMapper {

	/**
	 * High part of a transponder address that marks a short address in the low seven bits.
	 */
	private static final int SHORT_ADDRESS_MARK = 0x7d;

	/**
	 * The slot status byte: the slot status in bits 4 and 5 (consist bits as they are) and the
	 * decoder type in bits 0 to 2: 14 steps is 010, 128 steps 011 and 28 steps 000.
	 */
	public static int toStatusByte(SlotStatus status, int speedSteps) {
		final int value = status.getValue();
		int statusByte;
		if (value < 0) {
			statusByte = 0;
		} else if (value > 3) {
			statusByte = value;
		} else {
			statusByte = value << 4;
		}
		if (speedSteps == 14) {
			statusByte |= 0x02;
		} else if (speedSteps > 28) {
			statusByte |= 0x03;
		}
		return statusByte;
	}

	/**
	 * The locomotive address of a 14 bit transponder address: a high part of 0x7d marks a short
	 * address in the low seven bits.
	 */
	public static int toAddress(int value) {
		if ((value >>> 7) == SHORT_ADDRESS_MARK) {
			return value & 0x7f;
		}
		return value;
	}

	/**
	 * The decoder type of the slot status byte, bits 0 to 2: 000 28 steps, 001 28 steps trinary
	 * (Motorola), 010 14 steps, 011 128 steps, 100 28 steps and 111 128 steps with advanced
	 * consisting; the codes 101 and 110 count as 28 steps.
	 */
	public static DecoderType toDecoderConfig(int statusByte, int status2) {
		switch (statusByte & 0x07) {
			case 0x01:
				return MotorolaProtocol.DEFAULT;
			case 0x02:
				return DccProtocol.ADDRESS_14;
			case 0x03:
			case 0x07:
				return DccProtocol.ADDRESS_126;
			default:
				return DccProtocol.ADDRESS_28;
		}
	}

	/**
	 * The decoder type of an expanded slot: the mode holds the decoder type as the status byte
	 * does, the control bits are those of the consist.
	 */
	public static DecoderType toDecoderType(int control, int mode) {
		return toDecoderConfig(mode, control);
	}

	private SlotMapper() {
	}
}
