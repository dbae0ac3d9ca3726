/*
 * Refreshes the owning KeyBindings' speed submenu and function checkboxes each time the popup menu
 * is about to open.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

class PopupMenuOpenListener extends PopupMenuAdapter {

	final KeyBindings owner;

	PopupMenuOpenListener(KeyBindings owner) {
		this.owner = owner;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
		owner.updateMenu();
	}

}
