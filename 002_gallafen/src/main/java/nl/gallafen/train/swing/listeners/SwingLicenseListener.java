package nl.gallafen.train.swing.listeners;

import java.awt.EventQueue;

import nl.gallafen.license.License;
import nl.gallafen.train.callbacks.LicenseListener;
import nl.gallafen.train.callbacks.TrainLicense;

/**
 * Adapter that forwards LicenseListener callbacks to the Swing Event Dispatch
 * Thread.
 *
 * Concrete implementations update UI elements inside onEvent. licenseChanged
 * delegates to the license callback.
 */
public abstract class SwingLicenseListener implements LicenseListener {

	/**
	 * EventQueue checks the same dispatch thread as SwingUtilities, so onEvent always runs on the
	 * EDT.
	 */
	@Override
	public void onLicense(TrainLicense license) {
		if (EventQueue.isDispatchThread())
			onEvent(license);
		else
			EventQueue.invokeLater(() -> onEvent(license));
	}

	protected abstract void onEvent(TrainLicense license);

	/**
	 * Throws ClassCastException if the license is not a TrainLicense.
	 */
	@Override
	public void licenseChanged(License license) {
		onLicense((TrainLicense) license);
	}
}
