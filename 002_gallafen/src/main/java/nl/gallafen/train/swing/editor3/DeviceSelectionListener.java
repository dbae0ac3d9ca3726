package nl.gallafen.train.swing.editor3;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

/**
 * Listens to the drop-down lists of a lane route panel: when a list is closed without a choice,
 * the selectors show the panel's vehicle again.
 */
final class DeviceSelectionListener extends PopupMenuAdapter {

	private final LaneRoutePanel owner;

	DeviceSelectionListener(final LaneRoutePanel owner) {
		this.owner = owner;
	}

	@Override
	public void popupMenuCanceled(final PopupMenuEvent e) {
		owner.updateTrain(owner.getVehicle());
	}
}
