/*
 * Rebuilds the menu through the owner's populateMenu each time it is selected, so it shows the
 * state at the moment it opens.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;

class MenuSelectionListener extends MenuAdapter {

	final JMenu menu;
	
	final ItemTablePanel3 owner;
	
    MenuSelectionListener(ItemTablePanel3 owner, JMenu menu) {
    	super();
        this.owner = owner;
        this.menu = menu;
    }
    
    /**
     * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
     */
    @Override
    public void menuSelected(MenuEvent menuevent) {
    	this.owner.populateMenu(menu);
    }

}
