package nl.gallafen.train.swing.style;

import nl.gallafen.swing.label2.CellRenderer;

/**
 * Draws the header cells of a table and gives the height of the icons its rows show.
 */
public interface TableStyle extends CellRenderer {

	/**
	 * @return the height of the icons, in pixels
	 */
	int getHeight();
}
