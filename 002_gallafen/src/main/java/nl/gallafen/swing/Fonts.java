package nl.gallafen.swing;

import java.awt.Component;
import java.awt.Font;

/**
 * Fonts derived from the font a component already uses, so text and text icons match its size.
 */
public final class Fonts {

	private Fonts() {
		// Only static methods
	}

	/**
	 * @return the font the component uses
	 */
	public static Font fontOf(Component c) {
		return c.getFont();
	}

	public static Font getRegular(Component c) {
		return fontOf(c).deriveFont(Font.PLAIN);
	}

	/**
	 * @return a monospaced font of the component's size
	 */
	public static Font getFixed(Component c) {
		return new Font(Font.MONOSPACED, Font.PLAIN, fontOf(c).getSize());
	}
}
