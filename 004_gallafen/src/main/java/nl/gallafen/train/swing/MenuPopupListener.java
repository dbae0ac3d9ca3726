/*
 * Popup listener that copies the panel's mode flags into the menu's check boxes just before the
 * popup is shown.
 */
package nl.gallafen.train.swing;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

class MenuPopupListener extends PopupMenuAdapter {

    final FeedbackMonitorMenu menu;
    
    MenuPopupListener(FeedbackMonitorMenu menu) {
        this.menu = menu;
    }
    
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        menu.refreshCheckStates();
    }
}
