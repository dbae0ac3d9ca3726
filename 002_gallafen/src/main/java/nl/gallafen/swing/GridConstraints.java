package nl.gallafen.swing;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Constraints for one cell of a grid bag layout.
 */
public final class GridConstraints {

	private static final Insets CELL_INSETS = new Insets(2, 2, 2, 2);

	private GridConstraints() {
	}

	/**
	 * @param x the column
	 * @param y the row
	 * @param fill whether the component fills and widens with its column
	 * @return the constraints of the cell
	 */
	public static GridBagConstraints at(int x, int y, boolean fill) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.insets = CELL_INSETS;
		c.anchor = GridBagConstraints.WEST;
		if (fill) {
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1.0;
		}
		return c;
	}
}
