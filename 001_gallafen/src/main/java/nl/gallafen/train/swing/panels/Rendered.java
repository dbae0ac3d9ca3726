package nl.gallafen.train.swing.panels;

/**
 * A column that asks for a fixed width.
 */
public interface Rendered {

	/**
	 * @return the width of the column in pixels
	 */
	int getWidth();
}
