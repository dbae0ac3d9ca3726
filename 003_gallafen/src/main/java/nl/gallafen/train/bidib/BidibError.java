/*
 * Maps numeric error codes to constants, each with an optional description. Lookups go through an
 * OrdinalMap keyed by getOrdinal. fromCode falls back to UNKNOWN for an unmapped code, while
 * resolve falls back to the constant it is called on.
 */
package nl.gallafen.train.bidib;

import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

public enum BidibError implements Ordinal {
	NONE(0x00),
	TXT(0x01),
	CRC(0x02, "Checksum incorrect"),
	SIZE(0x03),
	SEQUENCE(0x04, "Sequence error"),
	PARAMETER(0x05, "Parameters incorrect"),
	BUS(0x10),
	ADDRSTACK(0x11),
	IDDOUBLE(0x12),
	SUBCRC(0x13),
	SUBTIME(0x14),
	SUBPACKET(0x15),
	OVERRUN(0x16, "Overrun, packets have been lost"),
	HW(0x20, "Internal hardware failure"),
	RESET_REQUIRED(0x21, "Reset requited"),
	NO_SECACK_BY_HOST (0x30, "No secure acknowledgment received"),
	UNKNOWN(255);

	/**
	 * Built once from all constants, keyed by their code rather than their declaration position.
	 */
	private static final OrdinalMap byCode = OrdinalMap.of(values());

	public static BidibError fromCode(int code) {
		return (BidibError) byCode.getOrDefault(code, BidibError.UNKNOWN);
	}

	private final int code;
	private final String text;

	BidibError(int code) {
		// An empty text makes toString print the bare name.
		this(code, "");
	}

	BidibError(int code, String text) {
		this.code = code;
		this.text = text;
	}

	@Override
	public int getOrdinal() {
		return code;
	}

	public String getText() {
		return text;
	}

	public boolean isNone() {
		return this == BidibError.NONE;
	}

	public boolean isSequenceError() {
		return this == BidibError.SEQUENCE;
	}

	public boolean isChecksumError() {
		return this == BidibError.CRC;
	}

	@Override
	public String toString() {
		// Example: CRC prints "CRC : Checksum incorrect", while BUS prints just "BUS".
		if (text.length() == 0) {
			return name();
		}

		return name() + " : " + text;
	}

	/**
	 * Example: NONE.resolve(0x99) returns NONE, whereas fromCode(0x99) returns UNKNOWN.
	 */
	public BidibError resolve(int code) {
		return (BidibError) byCode.getOrDefault(code, this);
	}

	@Override
	public Ordinal withOrdinal(int code) {
		return resolve(code);
	}
}
