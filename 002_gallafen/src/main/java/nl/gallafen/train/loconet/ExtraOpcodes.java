package nl.gallafen.train.loconet;

import nl.gallafen.train.comm.LocoNetOpCode;
import nl.gallafen.train.connection.LocoNetMessage;
import nl.gallafen.train.control.Checksums;

/**
 * LocoNet opcodes of the Intellibox and multi sense extensions that {@link nl.gallafen.train.connection.Opcode}
 * does not hold; a frame of these reads as its unknown opcode.
 */
final class ExtraOpcodes {

	/**
	 * Throttle status, two data bytes.
	 */
	static final int THROT_STAT = 0xA4;

	/**
	 * Speed, direction and function groups of a slot above 127, four data bytes: the control byte
	 * with the three high slot bits, the low slot bits, a reserved byte and the value.
	 */
	static final int LOCO_THROTTLE = 0xD5;

	/**
	 * Long multi sense report with length byte 0x09, six data bytes.
	 */
	static final int MULTI_SENSE_L = 0xE0;

	/**
	 * Intellibox special message with length byte 0x1F.
	 */
	static final int SPCL_OEM2 = 0xED;

	private ExtraOpcodes() {
	}

	/**
	 * The code of a frame that {@link nl.gallafen.train.connection.Opcode} does not know: its opcode
	 * byte, or for the opcodes shared by several variable length frames the opcode of
	 * {@link LocoNetOpCode} that the length byte selects; 0 when that is none.
	 */
	static int codeOf(LocoNetMessage message) {
		final int code = message.getValue(0);
		if (code < 0xE0) {
			return code;
		}
		final LocoNetOpCode opcode = LocoNetOpCode.fromBytes(code, message.getValue(1));
		return opcode == LocoNetOpCode.MULTI_SENSE_L || opcode == LocoNetOpCode.SPCL_OEM2 ? code : 0;
	}

	/**
	 * Builds a frame of the opcode with the data bytes and the checksum.
	 */
	static LocoNetMessage create(int code, int... values) {
		final byte[] frame = new byte[values.length + 2];
		frame[0] = (byte) code;
		for (int i = 0; i < values.length; i++) {
			frame[1 + i] = (byte) (values[i] & 0x7F);
		}
		final int last = frame.length - 1;
		frame[last] = (byte) ~Checksums.xorChecksum(frame, 0, last);
		return LocoNetMessage.fromBytes(frame, 0, frame.length);
	}
}
