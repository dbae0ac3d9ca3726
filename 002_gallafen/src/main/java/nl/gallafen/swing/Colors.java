package nl.gallafen.swing;

import java.awt.Color;

import nl.gallafen.theme.ColorKey;

/**
 * Turns the colour keys of the theme into colours.
 */
public final class Colors {

	private Colors() {
		// Only static methods
	}

	public static Color toColor(ColorKey key) {
		return key.getColor();
	}
}
