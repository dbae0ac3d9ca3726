package nl.gallafen.train.swing;

import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;

/**
 * Rebuilds the layout menu each time that menu is selected, so it is up to date when shown.
 */
class MenuSelectListener extends MenuAdapter
{
	final TrainControlFrame menu;

    MenuSelectListener(TrainControlFrame menu)
    {
        this.menu = menu;
    }
    
    @Override
    public void menuSelected(MenuEvent e)
    {
    	menu.updateLayoutMenu();
    }
}
