package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.graphics.Color2;
import nl.gallafen.util.Messages;

/**
 * Kind of lamp a light accessory drives: switched on and off, dimmed to a level, or coloured.
 * Every kind carries light colours as values. A dimmed lamp has one channel, a coloured lamp three
 * (red, green, blue); each channel has levels 0 to 255 (eight bits).
 */
public enum LightType implements DeviceCategory {

	NONE(1),

	ON_OFF(1),

	LEVEL(1),

	RGB(3);

	/** Number of bits of a channel level. */
	private static final int LEVEL_BITS = 8;

	private final int channels;

	private LightType(int channels) {
		this.channels = channels;
	}

	@Override
	public ElementType getElementType() {
		return ElementType.LIGHT;
	}

	@Override
	public Class getValueClass() {
		return LightColor.class;
	}

	public boolean isOnOff() {
		return this == ON_OFF;
	}

	/**
	 * @return true when no lamp is set, so the light is only on or off
	 */
	public boolean isAbsent() {
		return this == NONE;
	}

	/**
	 * @return true for a lamp with an adjustable level or colour
	 */
	public boolean isExtended() {
		return !isFixed();
	}

	/**
	 * @param bits the number of bits of the index, at most 8
	 * @return the index of the light: its level in that many bits
	 */
	public int indexFor(LightColor color, int bits) {
		return getLevel(color, bits);
	}

	/**
	 * Reverse of {@link #indexFor(LightColor, int)}.
	 *
	 * @param bits the number of bits of the index, at most 8
	 * @return the plain light at the level the index gives
	 */
	public LightColor stateAt(int index, int bits) {
		return toColor(index << (LEVEL_BITS - bits));
	}

	/**
	 * @return true when the lamp has no adjustable level or colour, so it is only switched (no
	 *         fading, no preset levels)
	 */
	public boolean isFixed() {
		return this != LEVEL && this != RGB;
	}

	/**
	 * @return true for a lamp of one colour, the colour its status (trigger) gives: switched or
	 *         dimmed; a coloured lamp has its own colours
	 */
	public boolean isAspect() {
		return this == ON_OFF || this == LEVEL;
	}

	/**
	 * @return the number of bits of a light level the lamp does not use: a fixed lamp is only
	 *         switched, so it uses one bit; a dimmed or coloured lamp uses all of them
	 */
	public int getShift() {
		return isFixed() ? LEVEL_BITS - 1 : 0;
	}

	public int getChannelCount() {
		return channels;
	}

	/**
	 * @return the number of bits of a level
	 */
	public int getMaxSteps() {
		return LEVEL_BITS;
	}

	public int getMaxLevel() {
		return (1 << LEVEL_BITS) - 1;
	}

	/**
	 * @return the level of the light: its brightest channel, 0 to {@link #getMaxLevel()}
	 */
	public int getLevel(LightColor color) {
		return color.getBrightness();
	}

	/**
	 * @param bits the number of bits of the level wanted, at most 8 (an output's resolution)
	 * @return the level of the light in that many bits
	 */
	public int getLevel(LightColor color, int bits) {
		return getLevel(color) >> (LEVEL_BITS - bits);
	}

	/**
	 * @return the level of one channel of the light; a one-channel lamp has the light's level
	 */
	public int getChannelLevel(int channel, LightColor color) {
		return channels == 1 ? getLevel(color) : color.getChannel(channel);
	}

	/**
	 * @return the lamp colour one channel of the light is shown in; the lamp colours name no
	 *         colour per channel, so each channel shows the colour of the light's lamp
	 */
	public Trigger getChannelTrigger(int channel, Trigger trigger) {
		return trigger;
	}

	/**
	 * @param bits the number of bits of the level wanted, at most 8 (an output's resolution)
	 * @return the level of one channel of the light in that many bits
	 */
	public int getChannelLevel(int channel, LightColor color, int bits) {
		return getChannelLevel(channel, color) >> (LEVEL_BITS - bits);
	}

	/**
	 * @return the colour the light shows, from its red, green and blue levels
	 */
	public Color2 getColor(LightColor color) {
		return Color2.ofRgb(color.getChannel(0), color.getChannel(1), color.getChannel(2));
	}

	/**
	 * @return the plain light at the level, 0 to {@link #getMaxLevel()}
	 */
	public LightColor toColor(int level) {
		int value = Math.max(0, Math.min(getMaxLevel(), level));
		return LightColor.ofRgb(value, value, value);
	}

	/**
	 * @param levels the level of each channel
	 * @return the light with these channel levels
	 */
	public LightColor colorsFor(int[] levels) {
		if (channels == 1) {
			return toColor(levels[0]);
		}
		int[] rgb = new int[3];
		for (int channel = 0; channel < 3; channel++) {
			rgb[channel] = Math.max(0, Math.min(getMaxLevel(), levels[channel]));
		}
		return LightColor.ofRgb(rgb[0], rgb[1], rgb[2]);
	}

	/**
	 * @return the light with one channel set to the level and the others kept
	 */
	public LightColor withChannelLevel(LightColor color, int channel, int level) {
		if (channels == 1) {
			return toColor(level);
		}
		int[] levels = new int[3];
		for (int i = 0; i < 3; i++) {
			levels[i] = i == channel ? level : color.getChannel(i);
		}
		return colorsFor(levels);
	}

	/**
	 * @param row the channel of the row, from 0
	 * @param color the colour of the lamp
	 * @return the colour a row of level controls is shown in: every channel of a lamp shows in
	 *         the lamp's colour
	 */
	public Trigger getRowColor(int row, Trigger color) {
		return color;
	}

	/**
	 * The localized name of the lamp kind, as shown in lists.
	 */
	public String getDisplayName() {
		return Messages.get("light.type." + name().toLowerCase(Locale.ROOT));
	}
}
