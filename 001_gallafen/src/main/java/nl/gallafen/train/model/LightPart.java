package nl.gallafen.train.model;

/**
 * A LightPart of the track layout.
 */
public interface LightPart extends TrackPart {

	/**
	 * @return the kind of aspect the light shows
	 */
	SignalAspectType getAspectType();

	default SignalAspectType getAspect() {
		return getAspectType();
	}

	/**
	 * The state a light is set to when its interface connects, where it has none of its own.
	 */
	AccessoryColor DEFAULT_ON_CONNECTED = AccessoryColor.NONE;

	/**
	 * @return the kind of aspect the light shows, as {@link #getAspectType()}
	 */
	default SignalAspectType getLightType() {
		return getAspectType();
	}

	void setLightType(SignalAspectType type);

	/**
	 * @return the state the light starts in
	 */
	SignalState getInitialState();

	void setInitialState(SignalState state);

	/**
	 * @return whether the light can show the given state
	 */
	boolean supportsState(SignalState state);

	/**
	 * Shows the given state on the light.
	 */
	void applyState(SignalState state);

	/**
	 * @return the colour of a light with a single aspect
	 */
	LightLampColor getColor();

	void setColor(LightLampColor color);

	/**
	 * @return the state the light is set to when its interface connects
	 */
	AccessoryColor getOnConnectedState();

	void setOnConnectedState(AccessoryColor state);

	/**
	 * @return the light type that goes with the kind of aspect
	 */
	default LightType getType() {
		return LightType.valueOf(getAspectType().name());
	}

	/**
	 * Sets the kind of aspect that goes with the light type; null sets none.
	 */
	default void setType(LightType type) {
		setLightType(type != null ? SignalAspectType.valueOf(type.name()) : SignalAspectType.NONE);
	}

	/**
	 * @return the mode the light is run in
	 */
	Mode getMode();

	void setMode(Mode mode);

	/**
	 * @return the time in milliseconds before the light follows a command
	 */
	int getDelay();

	void setDelay(int delay);

	/**
	 * @return the time in milliseconds after which the light goes off again; 0 for never
	 */
	int getTimeout();

	void setTimeout(int timeout);
}
