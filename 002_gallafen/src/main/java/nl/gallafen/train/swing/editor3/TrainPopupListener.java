package nl.gallafen.train.swing.editor3;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

/**
 * Brings the train menu up to date with the selection just before its popup opens.
 */
class TrainPopupListener extends PopupMenuAdapter
{
	final TrainMenu owner;

	TrainPopupListener(TrainMenu owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent event)
	{
		owner.updateVehicleMenus();
		owner.updateToggles();
	}
}
