package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

/**
 * State of a relay. A_B relays switch between GREEN and RED, ON_OFF relays
 * between ACTIVE and INACTIVE. Codes are the values stored in files, not
 * ordinals.
 */
public enum RelayState implements State {

	NONE(0, Messages.get("accessory.state.none")),
	GREEN(1, Messages.get("accessory.state.green")),
	RED(2, Messages.get("accessory.state.red")),
	ACTIVE(3, Messages.get("relay.state.active")),
	INACTIVE(4, Messages.get("relay.state.inactive")),
	ALL(-2, Messages.get("accessory.state.all"));

	/**
	 * @param code the stored code
	 * @return the state for the code; unknown codes (ALL's included) give NONE.
	 */
	public static RelayState fromIndex(int code) {
		switch (code) {
		case 1:
			return GREEN;
		case 2:
			return RED;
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

	private RelayState(int code, String label) {
		this.code = code;
		this.label = label;
	}

	@Override
	public ElementType getElementType() {
		return ElementType.RELAY;
	}

	@Override
	public boolean isNone() {
		return this == NONE;
	}

	public boolean isActive() {
		return this == ACTIVE;
	}

	public boolean isGreen() {
		return this == GREEN;
	}

	public boolean isRed() {
		return this == RED;
	}

	/**
	 * @return true for the states of ON_OFF relays, ACTIVE and INACTIVE.
	 */
	public boolean isOnOff() {
		return this == ACTIVE || this == INACTIVE;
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
}
