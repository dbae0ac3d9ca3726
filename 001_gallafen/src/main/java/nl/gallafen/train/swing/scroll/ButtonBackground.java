package nl.gallafen.train.swing.scroll;

import javax.swing.Icon;

import nl.gallafen.graphics.Canvas;

/**
 * Paints the background of a button behind its icon, such as the outline of a selected item.
 */
public interface ButtonBackground
{
	void paintBackground(Canvas g2, Icon icon);
}
