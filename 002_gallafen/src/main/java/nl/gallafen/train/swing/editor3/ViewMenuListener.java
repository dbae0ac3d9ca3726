package nl.gallafen.train.swing.editor3;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;

/**
 * Fills the column menu of an object table each time it opens, so its check marks follow the
 * columns shown now.
 */
final class ViewMenuListener extends MenuAdapter {

	private final ObjectTablePanel panel;
	private final JMenu menu;

	ViewMenuListener(ObjectTablePanel panel, JMenu menu) {
		this.panel = panel;
		this.menu = menu;
	}

	@Override
	public void menuSelected(MenuEvent event) {
		this.panel.fillViewMenu(this.menu);
	}
}
