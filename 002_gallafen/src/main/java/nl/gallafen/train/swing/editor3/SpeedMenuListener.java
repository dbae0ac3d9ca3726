package nl.gallafen.train.swing.editor3;

import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;

/**
 * Enables the speed items of the train menu for the selected train when the speed submenu opens.
 */
class SpeedMenuListener extends MenuAdapter
{
	final TrainMenu owner;

	SpeedMenuListener(TrainMenu owner)
	{
		this.owner = owner;
	}

	@Override
	public void menuSelected(MenuEvent ev)
	{
		owner.updateSpeedItems();
	}
}
