/*
 * Refreshes the radio marks in a grid-size menu each time that menu opens, so the checked entry
 * matches the grid's current columns and rows.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;

class GridMenuListener extends MenuAdapter {

	final ItemGrid grid;

	GridMenuListener(ItemGrid grid) {
		super();
		this.grid = grid;
	}

	@Override
	public void menuSelected(MenuEvent e) {
		final Object source = e.getSource();
		if (source instanceof JMenu)
			grid.updateSelection((JMenu) source);
	}

}
