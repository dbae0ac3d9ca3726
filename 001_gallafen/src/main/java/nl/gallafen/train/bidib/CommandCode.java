package nl.gallafen.train.bidib;

/**
 * Message types of the BiDiB protocol with their codes on the wire.
 */
public enum CommandCode {
	SYS_GET_MAGIC(0x01),
	SYS_GET_P_VERSION(0x02),
	SYS_GET_UNIQUE_ID(0x05),
	SYS_GET_SW_VERSION(0x06),
	SYS_PING(0x07),
	SYS_IDENTIFY(0x08),
	GET_PKT_CAPACITY(0x0A),
	NODETAB_GETALL(0x0B),
	NODETAB_GETNEXT(0x0C),
	NODE_CHANGED_ACK(0x0D),
	SYS_GET_ERROR(0x0E),
	FEATURE_GETALL(0x10),
	FEATURE_GETNEXT(0x11),
	FEATURE_GET(0x12),
	FEATURE_SET(0x13),
	VENDOR_ENABLE(0x14),
	VENDOR_DISABLE(0x15),
	VENDOR_SET(0x16),
	VENDOR_GET(0x17),
	SYS_CLOCK(0x18),
	STRING_GET(0x19),
	STRING_SET(0x1A),
	BM_GET_RANGE(0x20),
	BM_MIRROR_MULTIPLE(0x21),
	BM_MIRROR_OCC(0x22),
	BM_MIRROR_FREE(0x23),
	BM_ADDR_GET_RANGE(0x24),
	BM_GET_CONFIDENCE(0x25),
	BM_MIRROR_POSITION(0x26),
	BOOST_OFF(0x30),
	BOOST_ON(0x31),
	BOOST_QUERY(0x32),
	ACCESSORY_SET(0x38),
	ACCESSORY_GET(0x39),
	ACCESSORY_PARA_SET(0x3A),
	ACCESSORY_PARA_GET(0x3B),
	LC_OUTPUT(0x40),
	LC_CONFIG_SET(0x41),
	LC_CONFIG_GET(0x42),
	LC_KEY_QUERY(0x43),
	LC_PORT_QUERY(0x44),
	LC_PORT_QUERY_ALL(0x45),
	LC_MACRO_HANDLE(0x48),
	LC_MACRO_SET(0x49),
	LC_MACRO_GET(0x4A),
	LC_MACRO_PARA_SET(0x4B),
	LC_MACRO_PARA_GET(0x4C),
	CS_SET_STATE(0x62),
	CS_DRIVE(0x64),
	CS_ACCESSORY(0x65),
	CS_BIN_STATE(0x66),
	CS_POM(0x67),
	CS_PROG(0x6F),
	LOCAL_LOGON_ACK(0x70),
	LOCAL_PING(0x71),

	SYS_MAGIC(0x81),
	SYS_PONG(0x82),
	SYS_P_VERSION(0x83),
	SYS_UNIQUE_ID(0x84),
	SYS_SW_VERSION(0x85),
	SYS_ERROR(0x86),
	SYS_IDENTIFY_STATE(0x87),
	NODETAB_COUNT(0x88),
	NODETAB(0x89),
	PKT_CAPACITY(0x8A),
	NODE_NA(0x8B),
	FEATURE(0x90),
	FEATURE_NA(0x91),
	FEATURE_COUNT(0x92),
	VENDOR(0x93),
	VENDOR_ACK(0x94),
	STRING(0x95),
	BM_MULTIPLE(0xA2),
	BM_ADDRESS(0xA3),
	BM_CONFIDENCE(0xA9),
	BOOST_STAT(0xB0),
	BOOST_DIAGNOSTIC(0xB2),
	ACCESSORY_STATE(0xB8),
	ACCESSORY_PARA(0xB9),
	ACCESSORY_NOTIFY(0xBA),
	LC_STAT(0xC0),
	LC_NA(0xC1),
	LC_CONFIG(0xC2),
	LC_KEY(0xC3),
	LC_MACRO_STATE(0xC8),
	LC_MACRO(0xC9),
	LC_MACRO_PARA(0xCA),
	CS_STATE(0xE1),
	CS_DRIVE_ACK(0xE2),
	CS_ACCESSORY_ACK(0xE3),
	CS_POM_ACK(0xE4),
	CS_PROG_STATE(0xEF),
	LOCAL_LOGON(0xF0),
	LOCAL_PONG(0xF1),
	LOCAL_PROTOCOL_SIGNATURE(0xFE),
	LOCAL_LINK(0xFF),

	/**
	 * Any code not listed above.
	 */
	UNKNOWN(-1),

	SYS_ENABLE(0x03),
	SYS_DISABLE(0x04),
	STALL(0x8E),
	NODE_LOST(0x8C),
	NODE_NEW(0x8D),
	BM_OCC(0xA0),
	BM_FREE(0xA1),
	BM_CV(0xA5),
	BM_CURRENT(0xA7),
	BM_DYN_STATE(0xAA),
	BM_POSITION(0xAC),
	CS_DRIVE_MANUAL(0xE5),
	CS_ACCESSORY_MANUAL(0xE7),
	CS_DRIVE_STATE(0xEA);

	private static final CommandCode[] ALL_CODES = values();

	private final int code;

	CommandCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Whether the message starts the sequence numbering anew: it is sent with
	 * number 0.
	 */
	public boolean resetsSequence() {
		return this == SYS_GET_MAGIC || this == SYS_MAGIC;
	}

	/**
	 * Whether the message is a local one, between host and interface, that
	 * carries no sequence number.
	 */
	public boolean isUnsequenced() {
		return (code >= 0x70 && code <= 0x7F) || code >= 0xF0;
	}

	/**
	 * Whether the message reports an error.
	 */
	public boolean isError() {
		return this == SYS_ERROR;
	}

	/**
	 * Whether the message reports that the node holds back its messages.
	 */
	public boolean isStall() {
		return this == STALL;
	}

	public static CommandCode fromCode(int code) {
		for (var commandCode : ALL_CODES) {
			if (commandCode.code == code) {
				return commandCode;
			}
		}
		return UNKNOWN;
	}

}
