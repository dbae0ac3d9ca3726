/*
 * Calls the key menu's refreshRoute each time the menu is selected, which is before its items are
 * shown.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;

class MenuClosedListener extends MenuAdapter {

    final LocomotiveKeyMenu owner;

    MenuClosedListener(LocomotiveKeyMenu owner) {
        this.owner = owner;
    }

    @Override
    public void menuSelected(MenuEvent e) {
        owner.refreshRoute();
    }
}
