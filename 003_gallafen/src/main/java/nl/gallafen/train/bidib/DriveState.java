/*
 * Maps numeric drive-state codes to constants and groups them through the is-methods. UNKNOWN
 * carries -1, so codes 0..255 reach it only through the fromCode fallback.
 */
package nl.gallafen.train.bidib;

import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

public enum DriveState implements Ordinal {
	UNKNOWN(-1),
	OFF(0x00),
	STOP(0x01),
	SOFTSTOP(0x02),
	GO(0x03),
	GO_IGN_WD(0x04),
	STATE_PROG (0x08),
	STATE_PROGBUSY(0x09),
	BUSY (0x0D),
	QUERY(0xFF);

	private static final OrdinalMap byCode = OrdinalMap.of(values());

	public static DriveState fromCode(int code) {
		return (DriveState) byCode.getOrDefault(code, UNKNOWN);
	}


	private final int code;

	DriveState(int code) {
		this.code = code;
	}

	@Override
	public int getOrdinal() {
		return code;
	}

	public boolean isKnown() {
		return this != UNKNOWN;
	}

	/**
	 * OFF, STOP and SOFTSTOP all count as stopped, and GO_IGN_WD counts as go.
	 */
	public boolean isStopped() {
		return this == OFF || this == STOP || this == SOFTSTOP;
	}
	public boolean isGo() {
		return this == GO || this == GO_IGN_WD;
	}
	public boolean isProgramming() {
		return this == STATE_PROG || this == STATE_PROGBUSY;
	}
	public boolean isBusy() {
		return this == BUSY;
	}

	/**
	 * Covers the programming-busy, busy and query states, so STATE_PROG is programming but not
	 * transient.
	 */
	public boolean isTransient() {
		return this == STATE_PROGBUSY || this == BUSY || this == QUERY;
	}

	public DriveState resolve(int code) {
		// Falls back to the receiver for an unmapped code, unlike fromCode, which falls back to
		// UNKNOWN.
		return (DriveState) byCode.getOrDefault(code, this);
	}

	@Override
	public Ordinal withOrdinal(int code) {
		return resolve(code);
	}
}
