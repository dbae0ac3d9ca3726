package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

public enum DecouplerState implements State {
	NONE(0, Messages.get("accessory.state.none")),
	DECOUPLE(3, Messages.get("decoupler.state")),
	DECOUPLE_NO_DELAY(4, Messages.get("decoupler.state.nodelay")),
	/**
	 * ALL carries a literal label rather than a Messages key, and a code outside fromCode's range.
	 */
	ALL(-2, "All");

	/**
	 * Factory method to compute a DecouplerState from the raw integer code
	 */
	public static DecouplerState fromCode(int code) {
		DecouplerState result;
		switch(code) {
		case 3:
			result = DECOUPLE;
			break;
		case 4:
			result = DECOUPLE_NO_DELAY;
			break;
		default:
			result = NONE;
		}
		return result;
	}

	private final int code;
	private final String label;

	private DecouplerState(int code, String label) {
		this.code = code;
		this.label = label;
	}

	@Override
	public ElementType getElementType() {
		return ElementType.DECOUPLER;
	}

	@Override
	public boolean isSet() {
		return this != NONE;
	}

	@Override
	public boolean isNone() {
		return this == NONE;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Whether the decoupler is drawn with its ramps raised: it is decoupling.
	 */
	public boolean isCurved() {
		return isDecoupling();
	}

	/**
	 * Whether both the raised and the lowered ramps are drawn: all states at once.
	 */
	public boolean isBoth() {
		return this == ALL;
	}

	public boolean isDecoupling() {
		return this == DECOUPLE || this == DECOUPLE_NO_DELAY;
	}
}
