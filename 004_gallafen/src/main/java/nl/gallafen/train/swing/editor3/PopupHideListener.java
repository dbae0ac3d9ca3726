/*
 * When the main combo's drop-down closes, focus goes back to the panel's control panel, which
 * holds the key bindings.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

class PopupHideListener extends PopupMenuAdapter{
	final CarPanel owner;
	PopupHideListener( CarPanel owner) {
		this.owner = owner;
	}
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		owner.focusControlPanel();
	}
}
