package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

/**
 * Output state of a decoupler. ON_OFF and PULSE decouplers switch between ACTIVE and INACTIVE.
 * Codes are the values stored in files, not ordinals.
 */
public enum DecouplerOutput implements State {

	NONE(0, Messages.get("accessory.state.none")),
	ACTIVE(3, Messages.get("decoupler.state.active")),
	INACTIVE(4, Messages.get("decoupler.state.inactive"));

	/**
	 * @param code the stored code
	 * @return the output for the code; unknown codes give NONE.
	 */
	public static DecouplerOutput fromIndex(int code) {
		switch (code) {
		case 3:
			return ACTIVE;
		case 4:
			return INACTIVE;
		default:
			return NONE;
		}
	}

	private final int code;
	private final String label;

	private DecouplerOutput(int code, String label) {
		this.code = code;
		this.label = label;
	}

	@Override
	public ElementType getElementType() {
		return ElementType.DECOUPLER;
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

	public boolean isActive() {
		return this == ACTIVE;
	}

	@Override
	public String toString() {
		return label;
	}
}
