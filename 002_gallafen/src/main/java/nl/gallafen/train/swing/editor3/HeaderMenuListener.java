package nl.gallafen.train.swing.editor3;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;

class HeaderMenuListener extends MenuAdapter
{
	final ItemTablePanel3 owner;
	final JMenu menu;

	HeaderMenuListener(ItemTablePanel3 owner, JMenu menu)
	{
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public void menuSelected(MenuEvent ev)
	{
		// Filled when the menu opens, so the check marks follow the columns shown now.
		owner.fillColumnMenu(menu);
	}
}
