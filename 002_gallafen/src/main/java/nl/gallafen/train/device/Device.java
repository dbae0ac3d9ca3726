package nl.gallafen.train.device;

import nl.gallafen.train.license.Central;

/**
 * The program as its licence describes it to the settings panels: which operational modes the
 * licence grants. Every answer is read from the licence's central.
 */
public final class Device {

	private final Central central;

	public Device(Central central) {
		this.central = central;
	}

	public Central getCentral() {
		return central;
	}

	/**
	 * The master and server modes share the layout over the network, so all modes need a
	 * networked licence.
	 */
	public boolean supportsAllModes() {
		return central.isNetworked();
	}

	/**
	 * The view mode shows the layout on another screen, so it needs a licence for more than one
	 * screen.
	 */
	public boolean isViewOnly() {
		return central.hasMultiScreen();
	}
}
