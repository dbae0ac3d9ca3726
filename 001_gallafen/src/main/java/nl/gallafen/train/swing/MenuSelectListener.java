/*
 * When its menu is selected, refreshes the view's layout items so they are current before the menu
 * is used.
 */
package nl.gallafen.train.swing;

import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;

class MenuSelectListener extends MenuAdapter {
	final MonitorView owner;

	MenuSelectListener(final MonitorView owner) {
		this.owner = owner;
	}

	@Override
	public void menuSelected(final MenuEvent e) {
		owner.updateLayoutItems();
	}
}
