package nl.gallafen.theme;

import java.awt.Color;

/**
 * The colours the views show a level in: low for normal, mid for elevated and high for a level
 * that needs attention.
 */
public enum ColorKey {

	LOW(new Color(0x00, 0xa0, 0x00)),
	MID(Color.ORANGE),
	HIGH(Color.RED);

	private final Color color;

	private ColorKey(Color color) {
		this.color = color;
	}

	/**
	 * @return the colour of this key
	 */
	public Color getColor() {
		return color;
	}
}
