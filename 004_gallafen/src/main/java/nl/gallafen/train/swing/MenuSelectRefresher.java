/*
 * Menu listener whose only action is to call the frame's onLayoutChanged whenever the menu it is
 * attached to gets selected.
 */
package nl.gallafen.train.swing;

import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;

class MenuSelectRefresher extends MenuAdapter {
    
    final TrainControlFrame owner;

    MenuSelectRefresher(TrainControlFrame owner) {
        this.owner = owner;
    }

    @Override
    public void menuSelected(MenuEvent e) {
        owner.onLayoutChanged();
    }
    
    
}
