package nl.gallafen.train.ui.common;

import nl.gallafen.graphics.PaintColor;

/**
 * The colours a board view paints its own marks in.
 */
public interface ViewTheme {

	/**
	 * @return the fill of the visible area in an overview, or null for none
	 */
	PaintColor getViewFill();

	/**
	 * @return the outline of the visible area in an overview, or null for none
	 */
	PaintColor getViewBorder();
}
