/*
 * When its menu is selected, calls the monitor view's onActivate; no other menu event is
 * overridden here.
 */
package nl.gallafen.train.swing;

import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;

class MenuSelectAltListener extends MenuAdapter {
	final MonitorView owner;

	MenuSelectAltListener(final MonitorView owner) {
		this.owner = owner;
	}

	@Override
	public void menuSelected(final MenuEvent e) {
		owner.onActivate();
	}
}
