/*
 * Lists Dutch signal aspects, each with a numeric signaling code, a display label and a coverage
 * level, and answers the signal rules from them. Each category query (shunting, announced,
 * multi-aspect, relay-based, locked) tests only the code, so aspects sharing a code give the same
 * answer. NONE is the only aspect that counts as unset.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

/**
 * Dutch signal aspects with their signaling code and label
 */
public enum DutchSignalAspect implements SignalRules {
	/**
	 * Codes repeat across constants; for example, S201 and S217 both have code 1, so both answer
	 * true to isShunting.
	 */
	NONE(0, Messages.get("accessory.state.none"), CoverageLevel.NONE),
	S201(1, "Gr", CoverageLevel.NONE),
	S202(4, "Gr ☀ + Bak", CoverageLevel.SINGLE),
	S206(4, "Gr ☀", CoverageLevel.SINGLE),
	S209(6, "Ge + Bak x", CoverageLevel.SINGLE),
	S210(6, "Ge + Bak x", CoverageLevel.NONE),
	S212(3, "Ge", CoverageLevel.NONE),
	S214(6, "Ge ☀", CoverageLevel.SINGLE),
	S215(2, "Ro", CoverageLevel.NONE),
	S215B(2, "Ro ☀", CoverageLevel.SINGLE),
	S216(5, "Wi", CoverageLevel.NONE),
	S217(1, "VGr", CoverageLevel.NONE),
	S218(4, "VG + Bak", CoverageLevel.NONE),
	S219(2, "VGe", CoverageLevel.NONE),
	ALL(-2, "All", CoverageLevel.NONE);

	private final int code;
	private final String label;
	private final CoverageLevel kind;

	private DutchSignalAspect(int code, String label, CoverageLevel kind) {
		this.code = code;
		this.label = label;
		this.kind = kind;
	}

	@Override
	public ElementType getElementType() {
		return ElementType.SIGNAL;
	}

	@Override
	public boolean isSet() {
		return this != NONE;
	}

	@Override
	public boolean isNone() {
		return this == NONE;
	}

	/**
	 * Answer the *signaling* command for this object
	 */
	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public CoverageLevel getCoverage() {
		return kind;
	}

	@Override
	public String toString() {
		return label;
	}

	@Override
	public boolean isSpeedControlled() {
		// Only ALL answers true here; it is the sole constant with code -2.
		return this == ALL;
	}

	@Override
	public boolean isAnnounced() {
		// True for S215, S215B and S219, the aspects with code 2.
		return code == 2;
	}

	@Override
	public boolean isMultiAspect() {
		// Only S212 has code 3.
		return code == 3;
	}

	@Override
	public boolean isShunting() {
		return code == 1;
	}

	@Override
	public boolean isRelayBased() {
		// True for code 4: S202, S206 and S218.
		return code == 4;
	}

	@Override
	public boolean isLocked() {
		// Only S216 has code 5.
		return code == 5;
	}

	@Override
	public Country getCountry() {
		return Country.DUTCH;
	}
}
