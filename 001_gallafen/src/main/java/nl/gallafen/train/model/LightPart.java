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
}
