package nl.gallafen.swing;

import java.awt.Color;

/**
 * Helpers for look-and-feel colors.
 */
public final class ColorUtils {

	private ColorUtils() {
	}

	/**
	 * Tells whether the color is dark, judged by its perceived brightness (ITU-R BT.601 weights)
	 * being below half. A null color is not dark.
	 */
	public static boolean isDark(final Color color) {
		if (color == null) {
			return false;
		}
		final int brightness = (299 * color.getRed() + 587 * color.getGreen() + 114 * color.getBlue()) / 1000;
		return brightness < 128;
	}

	/**
	 * Gets the color with each of red, green and blue raised by the given amount, at most to 255;
	 * the alpha is kept.
	 */
	public static Color brighten(final Color color, final int amount) {
		return new Color(Math.min(255, color.getRed() + amount), Math.min(255, color.getGreen() + amount),
			Math.min(255, color.getBlue() + amount), color.getAlpha());
	}
}
