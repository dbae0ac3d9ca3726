package nl.gallafen.train.connection;

/**
 * LocoNet opcodes. The top bits of the code give the frame length (2, 4 or 6 bytes); codes 0xE0
 * and up carry their length in the second byte, so those that share a code are told apart by it.
 */
public enum Opcode {

	BUSY(0x81),
	OFF(0x82),
	ON(0x83),

	LOCO_SPD(0xA0),
	LOCO_DIRF(0xA1),
	LOCO_SND(0xA2),
	LOCO_F912(0xA3),
	SW_REQ(0xB0),
	SW_REP(0xB1),
	INPUT_REP(0xB2),
	LONG_ACK(0xB4),
	SLOT_STAT1(0xB5),
	UNLINK_SLOTS(0xB8),
	LINK_SLOTS(0xB9),
	MOVE_SLOTS(0xBA),
	RQ_SL_DATA(0xBB),
	SW_STATE(0xBC, true),
	SW_ACK(0xBD, true),
	LOCO_XADR(0xBE),
	LOCO_ADDR(0xBF),

	MULTI_SENSE(0xD0),
	EXP_CMD(0xD4),

	LISSY_REP(0xE4, 0x08),
	PEER_XFER(0xE5, 0x10),
	PEER_XFER_OEM1(0xE5, 0x0F),
	PEER_XFER_OEM2(0xE5, 0x07),
	RD_LIM_DATA(0xE6, 0x0F),
	SL_RD_DATA_EXP(0xE6, 0x15),
	SL_RD_DATA(0xE7, 0x0E),
	IMM_PACKET(0xED, 0x0B, true),
	SPCL_OEM1(0xED, 0x0F),
	WR_LIM_DATA(0xEE, 0x0F),
	WR_SL_DATA_EXP(0xEE, 0x15),
	WR_SL_DATA(0xEF, 0x0E, true),

	/** Any code not listed above. */
	UNKNOWN(0x00, 0);

	/*
	 * Static.
	 */

	/**
	 * Finds the opcode of a received frame from its first two bytes. A variable-length code whose
	 * length byte matches none of its constants gives the first constant with that code.
	 */
	public static Opcode of(int code, int second) {
		Opcode found = UNKNOWN;
		for (Opcode opcode : values()) {
			if (opcode != UNKNOWN && opcode.code == (code & 0xFF)) {
				if (!opcode.isVariable() || opcode.length == (second & 0x7F)) {
					return opcode;
				}
				if (found == UNKNOWN) {
					found = opcode;
				}
			}
		}
		return found;
	}

	/**
	 * Frame length given by the top three bits of a code: 2, 4 or 6 bytes, or 0 when the second
	 * byte holds it.
	 */
	static int lengthOf(int code) {
		switch ((code >>> 5) & 0x03) {
		case 0:
			return 2;
		case 1:
			return 4;
		case 2:
			return 6;
		default:
			return 0;
		}
	}

	/*
	 * Object.
	 */

	private final int code;
	private final int length;
	private final boolean longAck;

	private Opcode(int code) {
		this(code, lengthOf(code), false);
	}

	private Opcode(int code, boolean longAck) {
		this(code, lengthOf(code), longAck);
	}

	private Opcode(int code, int length) {
		this(code, length, false);
	}

	private Opcode(int code, int length, boolean longAck) {
		this.code = code;
		this.length = length;
		this.longAck = longAck;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Whole frame length: opcode, data and checksum, and for variable-length codes the length byte.
	 */
	public int getLength() {
		return length;
	}

	public boolean isVariable() {
		return lengthOf(code) == 0;
	}

	/**
	 * Whether the command station answers this opcode with a LONG_ACK, whose second data byte is
	 * the result.
	 */
	public boolean hasLongAck() {
		return longAck;
	}
}
