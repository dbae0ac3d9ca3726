package nl.gallafen.train.model;

/**
 * Kind of aspect a light shows: none, switched on and off, dimmed to a level, or coloured (red,
 * green, blue). The value of each part is carried by the code of the signal state.
 */
public enum SignalAspectType {

	NONE(0, 0),

	ON_OFF(1, 1),

	LEVEL(1, 255),

	RGB(3, 255);

	private final int parts;

	private final int maxValue;

	private SignalAspectType(int parts, int maxValue) {
		this.parts = parts;
		this.maxValue = maxValue;
	}

	/**
	 * @return true for the type a light has unless set otherwise: switched on and off
	 */
	public boolean isDefault() {
		return this == ON_OFF;
	}

	public boolean isOnOff() {
		return this == ON_OFF;
	}

	public boolean isRgb() {
		return this == RGB;
	}

	/**
	 * @return the number of parts (channels) of the aspect
	 */
	public int getPartCount() {
		return parts;
	}

	public int getAspectCount() {
		return parts;
	}

	public int size() {
		return parts;
	}

	/**
	 * @return the highest value of one part
	 */
	public int getMaxValue() {
		return maxValue;
	}

	/**
	 * @param part the part of the aspect
	 * @param state the signal state
	 * @return the value of that part in the state, 0 to {@link #getMaxValue()}
	 */
	public int getValue(int part, SignalState state) {
		if (part < 0 || part >= parts || state == null || state.isNone()) {
			return 0;
		}
		return Math.max(0, Math.min(maxValue, state.getCode()));
	}

	/**
	 * @param bits the number of bits of the level wanted
	 * @return the value of that part in the state, scaled to that many bits
	 */
	public int getLevel(int part, SignalState state, int bits) {
		if (maxValue == 0) {
			return 0;
		}
		return getValue(part, state) * ((1 << bits) - 1) / maxValue;
	}

	public int valueAt(int part, SignalState state, int bits) {
		return getLevel(part, state, bits);
	}

	public int indexOf(SignalState state, int subType) {
		return getValue(0, state);
	}

	/**
	 * Reverse of {@link #indexOf(SignalState, int)}.
	 */
	public SignalState stateFor(int index, int subType) {
		return toState(index);
	}

	public SignalState toState(int value) {
		return SignalState.fromCode(Math.max(0, Math.min(maxValue, value)));
	}

	/**
	 * @return the state with the value of each part; the parts share one value
	 */
	public SignalState toState(int[] values) {
		return toState(values.length == 0 ? 0 : values[0]);
	}

	/**
	 * @return the value of the first part in the state, as {@link #getValue(int, SignalState)}
	 */
	public int toValue(SignalState state) {
		return getValue(0, state);
	}

	/**
	 * @return the value of the given part in the state, as {@link #getValue(int, SignalState)}
	 */
	public int toValue(int part, SignalState state) {
		return getValue(part, state);
	}

	/**
	 * @param part the part of the aspect
	 * @param lamp the colour of the light's lamp
	 * @return the colour that part shows: red, green and blue for the parts of an RGB light, the
	 *         lamp's colour for any other
	 */
	public LightLampColor getPartAspect(int part, LightLampColor lamp) {
		if (this == RGB) {
			switch (part) {
			case 0:
				return LightLampColor.RED;
			case 1:
				return LightLampColor.GREEN;
			default:
				return LightLampColor.BLUE;
			}
		}
		return lamp;
	}

}
