package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.popup.PopupMouseListener;

/**
 * Shows the popup menu of a menu entry; the entry is told just before the menu shows, so that it
 * can bring its menu item up to date.
 */
class MenuEntryPopup extends PopupMouseListener {

    /** The entry the menu belongs to. */
    final MenuEntry entry;

    MenuEntryPopup(MenuEntry entry, JPopupMenu popupMenu) {
        super(popupMenu);
        this.entry = entry;
    }

    @Override
    protected void beforeShow(MouseEvent event) {
        entry.onShow();
    }
}
