package nl.gallafen.train.swing.editor3;

import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;

/**
 * Marks the control type of the selected vehicle in the control submenu when the submenu opens.
 */
class ControlMenuListener extends MenuAdapter
{
	final Runnable update;

	ControlMenuListener(TrainMenu owner)
	{
		this.update = owner::updateDirectionItems;
	}

	ControlMenuListener(VehicleControlMenu owner)
	{
		this.update = owner::updateSelection;
	}

	@Override
	public void menuSelected(MenuEvent ev)
	{
		update.run();
	}
}
