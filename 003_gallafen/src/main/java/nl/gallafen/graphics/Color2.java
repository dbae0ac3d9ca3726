/*
 * Immutable color packed into one int as alpha, red, green and blue bytes, from the high byte
 * down. The factories mask each channel to eight bits, and all except ofGrayAlpha, ofArgb and
 * fromArgb force alpha to opaque; the getters shift and mask a channel back out. The named
 * constants are built once, and the alias names point at those same instances, so WARNING ==
 * QUALITY_WARNING holds.
 */
package nl.gallafen.graphics;

public final class Color2 {

	/**
	 * All eight alpha bits set, meaning fully opaque.
	 */
	private static final int ALPHA_MASK = 0xFF_000000;
	private static final int RGB_MASK = 0x00_FFFFFF;
	private static final int BYTE_MASK = 0xFF;

	private static final int ALPHA_SHIFT = 24;
	private static final int RED_SHIFT = 16;
	private static final int GREEN_SHIFT = 8;
	private static final int BLUE_SHIFT = 0;

	/* Grayscale colors */
	public static final Color2 WHITE = ofGray(255);
	public static final Color2 LIGHTER_GRAY = ofGray(0xe0);
	public static final Color2 LIGHT_GRAY = ofGray(0xc0);
	public static final Color2 GRAY = ofGray(0x80);
	public static final Color2 DARK_GRAY = ofGray(0x40);
	public static final Color2 DARKER_GRAY = ofGray(0x20);
	public static final Color2 BLACK = ofGray(0);

	public static final Color2 RED = ofRed(255);
	public static final Color2 PINK = ofRgb(255, 175, 175); // 0xFF_AFAF
	public static final Color2 ORANGE = ofRgb(255, 200, 0); // 0xFF_C800
	public static final Color2 YELLOW = ofRgb(255, 255, 0); // 0xFF_FF00
	public static final Color2 GREEN = ofGreen(255);
	public static final Color2 GREEN_MEDIUM = ofGreen(192);
	public static final Color2 MAGENTA = ofRgb(255, 0, 255); // 0xFF_00FF
	public static final Color2 CYAN = ofRgb(0, 255, 255); // 0x00_FFFF
	public static final Color2 BLUE = ofBlue(255);
	public static final Color2 RED_DIM = ofRed(240);
	public static final Color2 KHAKI = ofRgb(240, 224, 64); // 0xF0_E040

	// additional names and aliases
	public static final Color2 DARK_GREEN = GREEN_MEDIUM;
	public static final Color2 AZURE = ofRgb(0, 128, 255); // 0x00_80FF
	public static final Color2 AMBER = ofRgb(255, 0x80, 0); // 0xFF_8000
	public static final Color2 SCARLET = RED;
	// Colours by use, for drawing the track plan.
	public static final Color2 SHADOW = DARK_GRAY;
	public static final Color2 SHADE = LIGHT_GRAY;
	public static final Color2 LIGHT = LIGHTER_GRAY;
	public static final Color2 HIGHLIGHT = YELLOW;
	public static final Color2 WARNING = AMBER;

	// colours of the quality levels of measured values
	public static final Color2 QUALITY_NONE = GRAY;
	public static final Color2 QUALITY_GOOD = DARK_GREEN;
	public static final Color2 QUALITY_WARNING = AMBER;
	public static final Color2 QUALITY_EMERGENCY = RED;
	public static final Color2 QUALITY_COOL = AZURE;
	public static final Color2 QUALITY_WARM = ORANGE;
	public static final Color2 QUALITY_HOT = RED_DIM;

	public static Color2 ofRed(int red) {
		// Masking before the shift keeps only the low byte of out-of-range input, so ofRed(256) is
		// opaque black rather than spilling into alpha.
		return new Color2(ALPHA_MASK | (red & BYTE_MASK) << RED_SHIFT);
	}

	public static Color2 ofGreen(int green) {
		return new Color2(ALPHA_MASK | (green & BYTE_MASK) << GREEN_SHIFT);
	}

	public static Color2 ofBlue(int blue) {
		return new Color2(ALPHA_MASK | (blue & BYTE_MASK) << BLUE_SHIFT);
	}

	/**
	 * The masked gray byte is copied into red, green and blue: ofGray(0x80) gives 0xFF808080.
	 */
	public static Color2 ofGray(int gray) {
		gray &= BYTE_MASK;
		return new Color2(ALPHA_MASK | gray << RED_SHIFT | gray << GREEN_SHIFT | gray << BLUE_SHIFT);
	}

	public static Color2 ofGrayAlpha(int alpha, int gray) {
		gray &= BYTE_MASK;
		return new Color2((alpha & BYTE_MASK) << ALPHA_SHIFT | gray << RED_SHIFT | gray << GREEN_SHIFT | gray << BLUE_SHIFT);
	}

	public static Color2 ofRgb(int red, int green, int blue) {
		return new Color2(ALPHA_MASK | (red & BYTE_MASK) << RED_SHIFT |
				(green & BYTE_MASK) << GREEN_SHIFT | (blue & BYTE_MASK) << BLUE_SHIFT);
	}

	public static Color2 ofArgb(int alpha, int red, int green, int blue) {
		return new Color2((alpha & BYTE_MASK) << ALPHA_SHIFT | (red & BYTE_MASK) << RED_SHIFT |
				(green & BYTE_MASK) << GREEN_SHIFT | (blue & BYTE_MASK) << BLUE_SHIFT);
	}

	/**
	 * Stores the value unmasked, including whatever alpha byte it holds.
	 */
	public static Color2 fromArgb(int argb) {
		return new Color2(argb);
	}

	/**
	 * OR with ALPHA_MASK sets every alpha bit, so the result is opaque whatever the top byte of
	 * rgb holds.
	 */
	public static Color2 fromRgb(int rgb) {
		return new Color2(ALPHA_MASK | rgb);
	}

	private final int argb;

	private Color2(int argb) {
		this.argb = argb;
	}

	public int getArgb() {
		return argb;
	}

	public int getRgb() {
		return argb & RGB_MASK;
	}

	/**
	 * The shift is signed, but masking with BYTE_MASK drops the copied sign bits, so opaque colors
	 * still give 0 to 255.
	 */
	public int getRed() {
		return (argb >> RED_SHIFT) & BYTE_MASK;
	}

	public int getGreen() {
		return (argb >> GREEN_SHIFT) & BYTE_MASK;
	}

	public int getBlue() {
		return (argb >> BLUE_SHIFT) & BYTE_MASK;
	}

	public int getAlpha() {
		return (argb >> ALPHA_SHIFT) & BYTE_MASK;
	}

	/**
	 * True for any alpha byte other than 0xFF; the mask keeps only the alpha bits before
	 * comparing.
	 */
	public boolean isTranslucent() {
		return (argb & ~RGB_MASK) != ALPHA_MASK;
	}

	@Override
	public int hashCode() {
		// Folds the higher bytes into the lower ones so the low bits depend on more than blue
		// alone.
		return argb ^ (argb >>> 8);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		Color2 color = (Color2) o;
		return isSameArgb(color);
	}

	public boolean isSameArgb(Color2 other) {
		return argb == other.argb;
	}

	/**
	 * Null-safe: two nulls are equal, and one null against a color is not.
	 */
	public static boolean equal(Color2 first, Color2 second) {
		return first == second || (first != null && second != null && first.isSameArgb(second));
	}

	/**
	 * Alpha is left out, so two colors that differ only in alpha print alike.
	 */
	@Override
	public String toString() {
		return "Color[r=" + getRed() + ",g=" + getGreen() + ",b=" + getBlue() + "]";
	}

	/**
	 * The HSL lightness: the average of the smallest and the largest channel.
	 */
	public int getLightness() {
		// The else-if is enough, because a channel below min cannot also be above max, which
		// starts at the same red value. For (255, 128, 0), min is 0 and max is 255, so the shift
		// gives 127, rounded down.
		int red = getRed(), green = getGreen(), blue = getBlue();
		int min = red;
		int max = red;
		if (green < min) {
			min = green;
		} else if (green > max) {
			max = green;
		}
		if (blue < min) {
			min = blue;
		} else if (blue > max) {
			max = blue;
		}
		return (min + max) >> 1;
	}


	/**
	 * The HSV value or brightness value of this color
	 */
	public int getValue() {
		int red = getRed(), green = getGreen(), blue = getBlue();
		int result = red;
		if (green > result) {
			result = green;
		}
		if (blue > result) {
			result = blue;
		}
		return result;
	}

	public Color2 withAlpha(int alpha) {
		if (getAlpha() == alpha) return this;
		// Replaces the alpha byte and keeps the color bytes: RED.withAlpha(0x80) gives 0x80FF0000.
		return new Color2((argb & RGB_MASK) | alpha << ALPHA_SHIFT);
	}

	/**
	 * Each channel is its halved sum, rounded down: averaging BLACK and WHITE gives gray 127 with
	 * alpha 255.
	 */
	public Color2 average(Color2 other) {
		if (argb == other.argb) return this;
		return ofArgb(
				(getAlpha() + other.getAlpha()) >> 1,
				(getRed() + other.getRed()) >> 1,
				(getGreen() + other.getGreen()) >> 1,
				(getBlue() + other.getBlue()) >> 1);
	}
}
