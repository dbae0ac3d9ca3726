package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

/**
 * Belgian signal aspects with their signaling code and label
 */
public enum SignalAspect4 implements SignalRules {
	NONE(0, Messages.get("accessory.state.none")),
	GR(1, "Gr"),
	GG(4, "Ge-Ge"),
	GRGH(4, "Gr-Ge H"),
	GRGV(4, "Gr-Ge V"),
	GGVW(3, "Ge-Ge + Wi"),
	R(2, "Ro"),
	RMW(5, "Ro + Wi"),
	ALL(-2, "All");

	private final int code;
	private final String label;

	private SignalAspect4(int code, String label) {
		this.code = code;
		this.label = label;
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
		return CoverageLevel.NONE;
	}

	@Override
	public String toString() {
		return label;
	}

	@Override
	public boolean isSpeedControlled() {
		return this == ALL;
	}

	@Override
	public boolean isAnnounced() {
		return code == 2;
	}

	@Override
	public boolean isMultiAspect() {
		return code == 3;
	}

	@Override
	public boolean isShunting() {
		return code == 1;
	}

	@Override
	public boolean isRelayBased() {
		return code == 4;
	}

	@Override
	public boolean isLocked() {
		return code == 5;
	}

	@Override
	public Country getCountry() {
		return Country.BELGIAN;
	}
}
