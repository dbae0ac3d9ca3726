package nl.gallafen.train.connection;

import nl.gallafen.train.comm.SlotStatus;
import nl.gallafen.train.model.decoder.DccDecoder;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.DefaultProtocol;
import nl.gallafen.train.model.decoder.MotorolaDecoder;

/**
 * Reads the status bytes of a LocoNet slot as the LocoNet slot layout places their bits. The
 * first status byte holds the consist-up bit (0x40), the busy and active bits (0x30) and the
 * decoder's speed-step mode (0x07); the second holds the consist options, on which neither the
 * slot status nor the decoder depends.
 */
public final class SlotDecoder {

	/** The speed-step mode bits of the first status byte. */
	private static final int MODE_MASK = 0x07;

	/** 28 steps. */
	private static final int MODE_28 = 0x00;

	/** 28 steps, sent as Motorola (trinary) packets. */
	private static final int MODE_28_TRINARY = 0x01;

	/** 14 steps. */
	private static final int MODE_14 = 0x02;

	/** 128 steps. */
	private static final int MODE_128 = 0x03;

	/** 28 steps in an advanced consist. */
	private static final int MODE_28_CONSIST = 0x04;

	/** 128 steps in an advanced consist. */
	private static final int MODE_128_CONSIST = 0x07;

	private SlotDecoder() {
	}

	/**
	 * @param status the first status byte of the slot
	 * @param consist the second status byte of the slot, or 0 when the message carries none
	 */
	public static SlotStatus decodeStatus(int status, int consist) {
		return SlotStatus.fromByte(status);
	}

	/**
	 * A slot of 128 steps drives a DCC decoder of 126 steps. A slot sent as Motorola packets does
	 * not tell the Motorola decoder type, so it gets the default Motorola decoder. The two modes
	 * the slot layout leaves open give the decoder whose protocol is left to the command station.
	 *
	 * @param status the first status byte of the slot
	 * @param consist the second status byte of the slot
	 * @return the decoder the slot drives
	 */
	public static DecoderSpec decodeSpec(int status, int consist) {
		switch (status & MODE_MASK) {
			case MODE_28:
			case MODE_28_CONSIST:
				return DccDecoder.DCC_28;
			case MODE_28_TRINARY:
				return MotorolaDecoder.DEFAULT;
			case MODE_14:
				return DccDecoder.DCC_14;
			case MODE_128:
			case MODE_128_CONSIST:
				return DccDecoder.DCC_126;
			default:
				return DefaultProtocol.getDefault();
		}
	}

	/**
	 * An expanded slot carries the speed step mode in the low bits of its mode field, as the
	 * first status byte of a standard slot does.
	 *
	 * @param control the control bits of the expanded slot
	 * @param mode the mode field of the expanded slot
	 * @return the decoder the slot drives
	 */
	public static DecoderSpec decodeExpandedSpec(int control, int mode) {
		return decodeSpec(mode, control);
	}
}
