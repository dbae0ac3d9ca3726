package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.StatusListenerAdapter;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.ControlledVehicle;

/**
 * Reloads the measurements of the car panel when the speed table of its car changes.
 */
class CarStatusListener extends StatusListenerAdapter {

	final CarEditorPanel owner;

	CarStatusListener(final CarEditorPanel panel) {
		super();
		owner = panel;
	}

	@Override
	public void onStatusDetail(final ControlledVehicle car, final CarProperty property, final Object value) {
		// Only the speed table triggers a refresh; the event may arrive on another thread.
		if (property == CarProperty.SPEED_INFO) {
			SwingUtilities.invokeLater(() -> owner.refreshTrain(car));
		}
	}
}
