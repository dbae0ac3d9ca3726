/*
 * Calls the key menu's refreshChecks each time the menu is selected, which is before its items are
 * shown.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;

class MenuOpenedListener extends MenuAdapter {

    final LocomotiveKeyMenu owner;

    MenuOpenedListener(LocomotiveKeyMenu owner) {
        this.owner = owner;
    }

    @Override
    public void menuSelected(MenuEvent e) {
        owner.refreshChecks();
    }
}
