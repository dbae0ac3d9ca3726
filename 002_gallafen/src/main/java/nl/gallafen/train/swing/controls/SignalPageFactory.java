package nl.gallafen.train.swing.controls;

import nl.gallafen.train.swing.settings.Panel;

/**
 * The table of signals on the signal page, with the view settings the accessories are shown
 * with.
 */
public final class SignalPageFactory extends ItemTableView {

	private final Panel settings;

	public static SignalPageFactory create(String key, Panel settings) {
		return new SignalPageFactory(key, settings);
	}

	private SignalPageFactory(String key, Panel settings) {
		super(key);
		this.settings = settings;
	}

	public Panel getSettings() {
		return settings;
	}
}
