/*
 * Popup listener that has the address menu update its checks each time just before the menu is
 * shown.
 */
package nl.gallafen.train.swing;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

class PopupRefreshListener extends PopupMenuAdapter {

	final AddressPopupMenu window;

	PopupRefreshListener(AddressPopupMenu window) {
		this.window = window;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		window.updateChecks();
	}
}
