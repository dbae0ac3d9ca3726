/*
 * Menu listener that calls updateLayoutMenu on the control frame each time the menu is selected.
 */
package nl.gallafen.train.swing;

import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;

class LayoutMenuListener extends MenuAdapter
{
	final TrainControlFrame menu;

    LayoutMenuListener(TrainControlFrame menu)
    {
        this.menu = menu;
    }
    
    @Override
    public void menuSelected(MenuEvent e)
    {
    	menu.updateLayoutMenu();
    }
}
