/*
 * Popup listener for MonitorContextMenu. It clears the selected column only when the menu is
 * cancelled, so an action chosen from the menu still sees that column.
 */
package nl.gallafen.train.swing;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

class MonitorPopupListener extends PopupMenuAdapter {
    final MonitorContextMenu owner;

    MonitorPopupListener(MonitorContextMenu menu) {
        owner = menu;
    }

    @Override
    public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
        // The selection is kept when the menu closes normally.
    }

    @Override
    public void popupMenuCanceled(final PopupMenuEvent e) {
        owner.clearSelection();
    }
}
