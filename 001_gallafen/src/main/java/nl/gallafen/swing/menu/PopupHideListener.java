/*
 * Relays a popup menu's hide notice: when the menu is about to become invisible, the holder's
 * listener gets popupClosed.
 */
package nl.gallafen.swing.menu;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

class PopupHideListener extends PopupMenuAdapter {

    final PopupMenuHolder owner;

    PopupHideListener(PopupMenuHolder owner) {
        this.owner = owner;
    }

    @Override
    public void popupMenuWillBecomeInvisible(@SuppressWarnings("unused") PopupMenuEvent e) {
        owner.listener.popupClosed();
    }
}
