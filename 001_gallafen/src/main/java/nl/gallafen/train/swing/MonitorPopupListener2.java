/*
 * Before the monitor popup menu appears, sets its address-mode check box to the panel's current
 * address mode.
 */
package nl.gallafen.train.swing;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

class MonitorPopupListener2 extends PopupMenuAdapter {
	final MonitorPopupMenu menu;

	MonitorPopupListener2(final MonitorPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
		menu.refreshAddressMode();
	}
}
