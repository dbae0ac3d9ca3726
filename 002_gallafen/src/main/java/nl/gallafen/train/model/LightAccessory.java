package nl.gallafen.train.model;

/**
 * A light accessory: its lamp type, the current colour of its top and bottom light, its status
 * and the aspect its output is connected to.
 */
public interface LightAccessory extends TrackElement {

	/** The connected aspect of a light that has none set. */
	AccessoryColor DEFAULT_COLOR = AccessoryColor.RED;

	LightColor getTopLight();

	LightColor getBottomLight();

	/**
	 * @return the colour a toggle switches the light to: off while it is on, else its bottom light.
	 */
	default LightColor getToggledColor() {
		return getTopLight().isOn() ? LightColor.OFF : getBottomLight();
	}

	/**
	 * Switches the light to the colour.
	 */
	default void setColor(LightColor color) {
		switchTo(color);
	}

	LightType getLamp();

	void setLamp(LightType lamp);

	/**
	 * @return the lamp type as the bound of the levels the light takes; its shift tells how many
	 *         bits of a light level the lamp does not use
	 */
	default LightType getBoundary() {
		return getLamp();
	}

	/**
	 * The output settings of the light, as its lamp gives them: a lamp without adjustable level is
	 * switched, the others are dimmed, at full level.
	 */
	default LightConfig getSettings() {
		LightType lamp = getLamp();
		LightConfig config = new LightConfig();
		config.setOutput(true);
		config.setSwitched(lamp == null || lamp.isFixed());
		config.setDimmed(lamp != null && !lamp.isFixed());
		config.setLevel(100);
		return config;
	}

	Trigger getStatus();

	void setStatus(Trigger status);

	AccessoryColor getAspect();

	void setAspect(AccessoryColor aspect);

}
