package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

/**
 * State of a light: on or off.
 */
public enum LightColor implements State {

	NONE(0, Messages.get("accessory.state.none")),
	ON(1, Messages.get("light.state.on")),
	OFF(2, Messages.get("light.state.off")),
	ALL(-2, Messages.get("accessory.state.all"));

	/**
	 * @param code the stored code
	 * @return the state for the code; unknown codes (ALL's included) give NONE.
	 */
	public static LightColor fromValue(int code) {
		switch (code) {
		case 1:
			return ON;
		case 2:
			return OFF;
		default:
			return NONE;
		}
	}

	/**
	 * @param on whether the light is lit
	 * @return ON or OFF
	 */
	public static LightColor fromFlag(boolean on) {
		return on ? ON : OFF;
	}

	private final int code;
	private final String label;

	private LightColor(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public boolean isOn() {
		return this == ON;
	}

	@Override
	public ElementType getElementType() {
		return ElementType.LIGHT;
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
}
