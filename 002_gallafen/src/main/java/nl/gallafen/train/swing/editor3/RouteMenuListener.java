package nl.gallafen.train.swing.editor3;

import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;

/**
 * Enables the route items of the train menu for the route state of the selected train when the
 * route submenu opens.
 */
class RouteMenuListener extends MenuAdapter
{
	final TrainMenu owner;

	RouteMenuListener(TrainMenu owner)
	{
		this.owner = owner;
	}

	@Override
	public void menuSelected(MenuEvent ev)
	{
		owner.updateRouteItems();
	}
}
