package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.callbacks.TrainLicense;
import nl.gallafen.train.swing.listeners.SwingLicenseListener;

/**
 * Applies each new licence to a vehicle editor panel, on the event dispatch thread.
 */
final class LicenseCallback extends SwingLicenseListener {

	private final VehicleEditorPanel panel;

	LicenseCallback(VehicleEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	protected void onEvent(TrainLicense license) {
		panel.onLicense(license);
	}
}
