package nl.gallafen.swing.theme;

import java.awt.Color;

/**
 * Colours the tables share.
 */
public final class Colors {

	/**
	 * Text colour of a highlighted item: the highlight colour of the labels.
	 */
	public static final Color HIGHLIGHT = new Color(160, 192, 240);

	private Colors() {
		// Only constants
	}
}
