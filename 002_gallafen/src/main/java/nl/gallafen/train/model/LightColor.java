package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

/**
 * State of a light: the level of its red, green and blue channels, 0 to 255 each. The code is
 * the colour as 0xRRGGBB (the layout file writes it as "#RRGGBB"); off is 0. A plain level lights
 * the three channels alike. NONE (-1) and ALL (-2) are no colour.
 */
public final class LightColor implements State {

	/** Highest level of a channel. */
	static final int MAX_LEVEL = 255;

	/** Label of a colour that has no name. */
	private static final String NO_LABEL = "-";

	public static final LightColor NONE = new LightColor("NONE", -1, Messages.get("accessory.state.none"));
	public static final LightColor ON = new LightColor("ON", 0xFFFFFF, Messages.get("light.state.on"));
	public static final LightColor OFF = new LightColor("OFF", 0, Messages.get("light.state.off"));
	public static final LightColor ALL = new LightColor("ALL", -2, Messages.get("accessory.state.all"));
	/**
	 * The colour a lamp is drawn in outside live mode: all of its colours, as other accessories
	 * show state ALL there.
	 */
	public static final LightColor DEFAULT = ALL;

	public static final LightColor RED = new LightColor("RED", 0xFF0000, Messages.get("light.color.red"));
	public static final LightColor YELLOW = new LightColor("YELLOW", 0xFFFF00, Messages.get("light.color.yellow"));
	public static final LightColor GREEN = new LightColor("GREEN", 0x00FF00, Messages.get("light.color.green"));
	public static final LightColor CYAN = new LightColor("CYAN", 0x00FFFF, Messages.get("light.color.cyan"));
	public static final LightColor BLUE = new LightColor("BLUE", 0x0000FF, Messages.get("light.color.blue"));
	public static final LightColor MAGENTA = new LightColor("MAGENTA", 0xFF00FF, Messages.get("light.color.magenta"));
	public static final LightColor WHITE = new LightColor("WHITE", 0xFFFFFF, Messages.get("light.color.white"));

	/**
	 * @param code the stored code: a colour 0xRRGGBB, or -1
	 * @return the state for the code: OFF and ON for black and full white, NONE for -1; codes
	 *         below -1 (ALL's included) give NONE.
	 */
	public static LightColor fromValue(int code) {
		if (code < 0) {
			return NONE;
		}
		return ofRgb((code >> 16) & MAX_LEVEL, (code >> 8) & MAX_LEVEL, code & MAX_LEVEL);
	}

	/**
	 * @return the state for the stored code, as {@link #fromValue(int)}
	 */
	public static LightColor of(int code) {
		return fromValue(code);
	}

	/**
	 * @param on whether the light is lit
	 * @return ON or OFF
	 */
	public static LightColor fromFlag(boolean on) {
		return on ? ON : OFF;
	}

	/**
	 * @param level the part of full light, 0 to 1; 0.5 gives level 128 on every channel
	 * @return the plain light at that level
	 */
	public static LightColor fromLevel(float level) {
		int value = Math.round(Math.max(0F, Math.min(1F, level)) * MAX_LEVEL);
		return ofRgb(value, value, value);
	}

	/**
	 * @return the colour with these channel levels (0 to 255 each); black is OFF, full white ON.
	 */
	static LightColor ofRgb(int red, int green, int blue) {
		int code = (red << 16) | (green << 8) | blue;
		if (code == OFF.code) {
			return OFF;
		}
		if (code == ON.code) {
			return ON;
		}
		return new LightColor(String.format("#%06X", code), code, NO_LABEL);
	}

	private final String name;
	private final int code;
	private final String label;

	private LightColor(String name, int code, String label) {
		this.name = name;
		this.code = code;
		this.label = label;
	}

	/**
	 * @param channel 0 red, 1 green, 2 blue
	 * @return the channel's level, 0 to 255; 0 for NONE and ALL
	 */
	int getChannel(int channel) {
		return code < 0 ? 0 : (code >> (8 * (2 - channel))) & MAX_LEVEL;
	}

	/**
	 * @return the level of the brightest channel, 0 to 255
	 */
	int getBrightness() {
		return Math.max(getChannel(0), Math.max(getChannel(1), getChannel(2)));
	}

	public boolean isOn() {
		return code > 0;
	}

	/**
	 * @return true for ALL, which stands for all states at once (drawn half off, half on)
	 */
	public boolean isMixed() {
		return this == ALL;
	}

	/**
	 * @return true for a light that can be shown: neither NONE nor ALL
	 */
	public boolean isValid() {
		return !isNone() && !isMixed();
	}

	@Override
	public String name() {
		return name;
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
	public boolean equals(Object obj) {
		return obj instanceof LightColor && ((LightColor) obj).code == code;
	}

	@Override
	public int hashCode() {
		return code;
	}

	@Override
	public String toString() {
		return label;
	}
}
