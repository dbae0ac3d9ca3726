package nl.gallafen.train.registration;

import nl.gallafen.license.License;
import nl.gallafen.license.LicenseListener;
import nl.gallafen.license.LicenseManager;

/**
 * The callbacks the program's licence manager tells of a new licence; a panel registers here to
 * apply the licence the program runs under.
 */
public final class Callbacks {

	private final LicenseManager manager;

	public Callbacks(LicenseManager manager) {
		this.manager = manager;
	}

	/**
	 * The callback hears of each licence the manager takes into use.
	 */
	public void addCallback(LicenseListener callback) {
		manager.addListener(callback);
	}

	/**
	 * @return the licence in force now
	 */
	public License getLicense() {
		return manager.getLicense();
	}
}
