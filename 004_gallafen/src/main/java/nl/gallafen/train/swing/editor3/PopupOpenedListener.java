/*
 * Calls the key menu's refreshEnabled just before its popup becomes visible, so it runs on every
 * opening.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

class PopupOpenedListener extends PopupMenuAdapter {

    final LocomotiveKeyMenu owner;

    PopupOpenedListener(LocomotiveKeyMenu owner) {
        this.owner = owner;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        owner.refreshEnabled();
    }
}
